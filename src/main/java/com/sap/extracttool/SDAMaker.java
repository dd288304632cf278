/*
 * Reads command-line arguments and hands the work to one of several SDA builder classes, chosen by
 * the version string and the adapter kind ("Axis Adapter" or "JDBC and JMS"). Every branch follows
 * the same order: build from args[3] to args[5], call the builder's collect method, then call
 * sdaDir with an output path joined from two arguments. For versions 7.11 and later, exactly seven
 * arguments select an extract builder whose output path comes from args[5] and args[6]. Otherwise
 * a version-specific create builder is used, with args[4] and args[5] as the path, and input that
 * matches no branch prints usage.
 */
package com.sap.extracttool;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Holds only the static entry point and its usage printer, and keeps no state between runs.
 */
public class SDAMaker {

	/**
	 * Branch order matters: for each version from 7.11 up, the seven-argument test sits above the
	 * plain version test, so a seven-argument call never reaches that version's create builder.
	 * Version and adapter strings are compared case-sensitively with equals, so "7.4" or "axis
	 * adapter" falls through to usage.
	 */
	public static void main(String[] args) throws IOException,
			ParserConfigurationException, SAXException {
		// The first argument must be exactly "-v". Any other value, or fewer than the six arguments
		// of a create branch, prints usage and exits without touching the file system.
		if (args.length < 6 || !(args[0].equals("-v"))) {
			printUsage();
			return;
		}
		else if (args[1].equals("7.00") && args[2].equals("Axis Adapter")) {
			// For 7.00 and 7.10 there is no seven-argument branch, so a seventh argument is
			// ignored and args[3] to args[5] are used as in the six-argument form.
			SDAMaker_v700_create_axisproviderlibSDA sdaMaker = new SDAMaker_v700_create_axisproviderlibSDA(
					args[3],
					args[4],
					args[5]);
			// The collect step runs before sdaDir in every branch, and sdaDir receives only a
			// path, so it relies on what the builder gathered here.
			sdaMaker.collectAllMethods700();
			// The output path joins the output directory and SDA name with the platform separator,
			// e.g. args[4]="out" and args[5]="mylib" give "out/mylib" on Unix-like systems.
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}
		else if (args[1].equals("7.00") && args[2].equals("JDBC and JMS")) {
			SDAMaker_v700_create_adapterlibSDA sdaMaker = new SDAMaker_v700_create_adapterlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods700();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}

		else if (args[1].equals("7.10") && args[2].equals("Axis Adapter")) {
			SDAMaker_v710_create_axisproviderlibSDA sdaMaker = new SDAMaker_v710_create_axisproviderlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods710();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}
		else if (args[1].equals("7.10") && args[2].equals("JDBC and JMS")) {
			SDAMaker_v710_create_adapterlibSDA sdaMaker = new SDAMaker_v710_create_adapterlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods710();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}

		else if (args.length == 7 && args[1].equals("7.11") && args[2].equals("Axis Adapter")) {
			SDAMaker_extract_axisproviderlibSDA sdaMaker = new SDAMaker_extract_axisproviderlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			// The extra archive argument shifts the others by one, so args[5] is the output
			// directory and args[6] the SDA name.
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}
		else if (args.length == 7 && args[1].equals("7.11") && args[2].equals("JDBC and JMS")) {
			SDAMaker_extract_adapterlibSDA sdaMaker = new SDAMaker_extract_adapterlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}

		else if (args[1].equals("7.11") && args[2].equals("Axis Adapter")) {
			SDAMaker_v711_create_axisproviderlibSDA sdaMaker = new SDAMaker_v711_create_axisproviderlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods711();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}
		else if (args[1].equals("7.11") && args[2].equals("JDBC and JMS")) {
			SDAMaker_v711_create_adapterlibSDA sdaMaker = new SDAMaker_v711_create_adapterlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods711();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}

		else if (args.length == 7 && args[1].equals("7.30") && args[2].equals("Axis Adapter")) {
			SDAMaker_extract_axisproviderlibSDA sdaMaker = new SDAMaker_extract_axisproviderlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}
		else if (args.length == 7 && args[1].equals("7.30") && args[2].equals("JDBC and JMS")) {
			SDAMaker_extract_adapterlibSDA sdaMaker = new SDAMaker_extract_adapterlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}

		else if (args[1].equals("7.30") && args[2].equals("Axis Adapter")) {
			SDAMaker_v730_create_axisproviderlibSDA sdaMaker = new SDAMaker_v730_create_axisproviderlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods730();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}
		else if (args[1].equals("7.30") && args[2].equals("JDBC and JMS")) {
			SDAMaker_v730_create_adapterlibSDA sdaMaker = new SDAMaker_v730_create_adapterlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods730();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}

		else if (args.length == 7 && args[1].equals("7.31") && args[2].equals("Axis Adapter")) {
			SDAMaker_extract_axisproviderlibSDA sdaMaker = new SDAMaker_extract_axisproviderlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}
		else if (args.length == 7 && args[1].equals("7.31") && args[2].equals("JDBC and JMS")) {
			SDAMaker_extract_adapterlibSDA sdaMaker = new SDAMaker_extract_adapterlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}

		else if (args[1].equals("7.31") && args[2].equals("Axis Adapter")) {
			SDAMaker_v731_create_axisproviderlibSDA sdaMaker = new SDAMaker_v731_create_axisproviderlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods731();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}
		else if (args[1].equals("7.31") && args[2].equals("JDBC and JMS")) {
			SDAMaker_v731_create_adapterlibSDA sdaMaker = new SDAMaker_v731_create_adapterlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods731();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}

		else if (args.length == 7 && args[1].equals("7.40") && args[2].equals("Axis Adapter")) {
			SDAMaker_extract_axisproviderlibSDA sdaMaker = new SDAMaker_extract_axisproviderlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}
		else if (args.length == 7 && args[1].equals("7.40") && args[2].equals("JDBC and JMS")) {
			SDAMaker_extract_adapterlibSDA sdaMaker = new SDAMaker_extract_adapterlibSDA(
					args[3],
					args[4],
					args[5]);
			sdaMaker.collectAllMethods();
			sdaMaker.sdaDir(args[5] + File.separator + args[6]);
		}

		else if (args[1].equals("7.40") && args[2].equals("Axis Adapter")) {
			SDAMaker_v740_create_axisproviderlibSDA sdaMaker = new SDAMaker_v740_create_axisproviderlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods740();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}
		else if (args[1].equals("7.40") && args[2].equals("JDBC and JMS")) {
			SDAMaker_v740_create_adapterlibSDA sdaMaker = new SDAMaker_v740_create_adapterlibSDA(
					args[3], args[4],
					args[5]);
			sdaMaker.collectAllMethods740();
			sdaMaker.sdaDir(args[4] + File.separator + args[5]);
		}

		else {
			printUsage();
		}
	}

	/**
	 * Writes to standard output only and sets no exit status, so a usage message ends in a normal
	 * return.
	 */
	private static void printUsage() {
		System.out
				.println("usage: java AxisSDAMaker -v <version> <Axis or JDBC/JMS> [<711_and_upper_SAPXI3RDPARTY.SCA>] <axis_jars_dir> <output_dir> <output_sda_name>");
		System.out.println("where:");
		// Lists the version values main accepts; from 7.11 up each also has an extract branch,
		// taken when the extra archive argument is given.
		System.out
				.println("-v <version>\t- target SAP Netweaver PI version. Possible values are: 7.00,7.10,7.11,7.30,7.31 and 7.40");
	}
}
