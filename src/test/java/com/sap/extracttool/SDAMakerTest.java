/*
 * Runs SDAMaker.main with command-line arrays, as a user would, and then reads back the SDA it
 * writes into a temporary folder. A flag, version and kind followed by a jar folder, output folder
 * and name take the create branch. An extra SCA path before the jar folder takes the extract
 * branch, which is expected to swap the SCA's old jar for the folder's jars and raise the version
 * counter from 0000 to 0001. Failing runs must surface the first IOException. The helpers share
 * one temp folder, so each test can refer to its jars, output folder and result by path alone.
 */
package com.sap.extracttool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The command line as a user runs it. */
class SDAMakerTest {

	@TempDir
	Path tmp;

	@Test
	void printsUsageAndWritesNothingWithoutLeadingV() throws Exception {
		File out = tmp.resolve("out").toFile();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(printed));
		try {
			// Both calls are expected to print usage: one has no arguments at all and the other
			// starts with "-x" instead of "-v".
			SDAMaker.main(new String[0]);
			SDAMaker.main(new String[] {"-x", "7.00", "Axis Adapter", jars(), out.getPath(), "new.sda"});
		} finally {
			System.setOut(stdout);
		}
		// Splitting on "usage:" yields one more piece than there are matches, so exactly two means
		// each call printed usage once.
		assertEquals(2, printed.toString().split("usage:").length - 1, printed.toString());
		// A call that only prints usage must not even create the output folder.
		assertFalse(out.exists());
	}

	@ParameterizedTest
	@CsvSource({"7.10, Axis Adapter, 710", "7.40, JDBC and JMS, 740adapterlib"})
	void createBranchBuildsFromJarFolder(String version, String kind, String folder) throws Exception {
		SDAMaker.main(new String[] {"-v", version, kind, jars(), out(), "new.sda"});

		Map<String, String> sda = sda();
		assertEquals(SdaFiles.resource("/resources/" + folder + "/MANIFEST.MF"), sda.get("META-INF/MANIFEST.MF"));
		SdaFiles.assertJars(sda, "lib/");
	}

	@ParameterizedTest
	@CsvSource({
		"Axis Adapter, com.sap.aii.af.axisproviderlib, false",
		"JDBC and JMS, com.sap.aii.adapter.lib, false",
		"JDBC and JMS, com.sap.aii.adapter.lib, true"})
	void extractBranchSwapsJarsOfScaSda(String kind, String lib, boolean emptyLib) throws Exception {
		// With emptyLib, both SDAs in the SCA hold only an empty lib/ directory entry and no
		// lib/old.jar.
		File sca = SdaFiles.sca(tmp.resolve("x.sca"), emptyLib, false);
		// Seven arguments: the SCA path sits between the kind and the jar folder.
		SDAMaker.main(new String[] {"-v", "7.31", kind, sca.getPath(), jars(), out(), "new.sda"});

		assertArrayEquals(new String[] {"new.sda"}, new File(out()).list());
		Map<String, String> sda = sda();
		assertFalse(sda.containsKey("lib/old.jar"));
		SdaFiles.assertJars(sda, "lib/");
		// The SCA's counter was 7.31.0000, so 0001 shows the bump; carriage returns are stripped
		// so either line ending passes.
		assertEquals("keyname: " + lib + "\nkeycounter: 7.31.0001\n",
				sda.get("META-INF/SAP_MANIFEST.MF").replace("\r", ""));
		assertTrue(sda.get("META-INF/MANIFEST.MF").contains("Implementation-Version: 7.31.0001"));
	}

	@ParameterizedTest
	@CsvSource({"Axis Adapter, true", "JDBC and JMS, true", "JDBC and JMS, false"})
	void extractBranchFailsOnCutSdaOrOutputTakenByFolder(String kind, boolean cut) throws Exception {
		File sca = SdaFiles.sca(tmp.resolve("x.sca"), false, cut);
		if (!cut) {
			// A folder that already holds the output file's name makes writing the SDA fail.
			new File(out(), "new.sda").mkdirs();
		}
		String[] args = {"-v", "7.31", kind, sca.getPath(), jars(), out(), "new.sda"};

		// the cause is reported, not a later step's missing file
		IOException e = assertThrows(IOException.class, () -> SDAMaker.main(args));
		// The exact class is compared: EOFException for the truncated SDA, FileNotFoundException
		// for the blocked output path.
		assertEquals(cut ? EOFException.class : FileNotFoundException.class, e.getClass(), e.toString());
	}

	@Test
	void v700AxisProviderMainBuildsItsOwnLibrary() throws Exception {
		// A builder's own main takes only three arguments: the jar folder, the output folder and
		// the file name.
		SDAMaker_v700_create_axisproviderlibSDA.main(new String[] {jars(), out(), "new.sda"});

		assertEquals(SdaFiles.resource("/resources/700/log-configuration.xml"),
				sda().get("server/descriptors/log-configuration.xml"));
	}

	private String jars() throws Exception {
		// Rewrites the same two jars on every call; an existing folder is reused.
		return SdaFiles.jarsDir(tmp.resolve("jars")).getPath();
	}

	private String out() {
		return tmp.resolve("out").toString();
	}

	private Map<String, String> sda() throws Exception {
		return SdaFiles.read(tmp.resolve("out").resolve("new.sda").toFile());
	}
}
