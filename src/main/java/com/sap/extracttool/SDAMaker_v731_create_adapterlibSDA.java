/*
 * Packages a library SDA. It creates a staging folder under outputDir with META-INF, server and
 * lib subfolders, copies every entry of jarsDir into lib, copies four classpath resources into
 * META-INF and provider.xml into server, then rewrites provider.xml so it lists each jar found in
 * lib. sdaDir then zips the staging folder into the archive and deletes the folder. The path
 * fields set by createSDAFolders are read by every later step, so that method must run first.
 * collectAllMethods731 fixes the order that main relies on.
 */
package com.sap.extracttool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Builds an SDA archive by staging a fixed layout (META-INF, server, lib) in a temp folder under
 * outputDir, filling it from classpath resources and the jars in jarsDir, then zipping the
 * folder and deleting it.
 */
public class SDAMaker_v731_create_adapterlibSDA {

	static final String adapterLib = "com.sap.aii.adapter.lib.sda";
	String jarsDir;
	String outputDir;
	/**
	 * Staging paths are null until createSDAFolders sets them. The copy, update and zip methods
	 * build their targets from these fields.
	 */
	String tempDir;
	String meta_inf;
	String server;
	String lib;
	ZipEntry zipVar;

	/**
	 * Constructor
	 * 
	 * @param jarsDir
	 * @param outputDir
	 * @param sdaName
	 */
	public SDAMaker_v731_create_adapterlibSDA(String jarsDir,
			String outputDir, String sdaName) {
		// Only the jar source folder and the output folder are kept here; the staging paths are
		// set later by createSDAFolders.
		this.jarsDir = jarsDir;
		this.outputDir = outputDir;
	}

	public void createSDAFolders() {
		// Appending the current millisecond clock value gives each run its own staging folder:
		// outputDir/temp followed by that number.
		tempDir = outputDir + File.separator + "temp"
				+ System.currentTimeMillis();
		File tempOutput = new File(tempDir);
		if (!tempOutput.isFile()) {
			// mkdirs also creates outputDir itself when it is missing.
			tempOutput.mkdirs();
			System.out.println("Temp output directory:  " + tempOutput + " "
					+ "created");
		}

		meta_inf = tempDir + File.separator + "META-INF";
		File metaInf = new File(meta_inf);
		if (!metaInf.isFile()) {
			metaInf.mkdirs();
			System.out.println("META-INF directory:  " + meta_inf + " "
					+ "created");

			// server and lib are created, and their fields set, only inside this branch, that is,
			// when the META-INF path is not an existing regular file.
			server = tempDir + File.separator + "server";
			File server_file = new File(server);
			if (!server_file.isFile()) {
				server_file.mkdirs();
				System.out.println("Server directory:  " + server + " "
						+ "created");
			}
			lib = tempDir + File.separator + "lib";
			File lib_file = new File(lib);
			if (!lib_file.isFile()) {
				lib_file.mkdirs();
				System.out.println("Lib directory:  " + lib + " " + "created");
			}
		}
	}

	/**
	 * Copy libs into tempOutput folder
	 * 
	 * @throws IOException
	 */
	public void copyJARFiles() throws IOException {
		FileInputStream fi = null;
		FileOutputStream fo = null;

		File jarsDirFile = new File(jarsDir);

		if ((jarsDirFile.exists()) && (jarsDirFile.isDirectory())) {
			// list() returns every entry name, so subfolders are tried too. Opening a folder as a
			// stream throws FileNotFoundException, which is printed, and the loop moves on to the
			// next name.
			String names[] = jarsDirFile.list();
			for (int i = 0; i < names.length; i++) {
				try {
					fi = new FileInputStream(jarsDirFile + File.separator
							+ names[i]);
					// The target keeps the source name, so a file of the same name already in lib
					// is overwritten.
					fo = new FileOutputStream(lib + File.separator + names[i]);
					System.out.println("Copy " + jarsDirFile + File.separator
							+ names[i] + "  to " + lib + File.separator
							+ names[i]);
					int bytes = 0;
					int total = 0;
					byte[] buf = new byte[8192];

					// read returns -1 at end of stream, which ends the loop. total sums the
					// chunks, e.g. a 20000-byte jar is read as 8192 + 8192 + 3616.
					while ((bytes = fi.read(buf)) > 0) {
						total += bytes;
						fo.write(buf, 0, bytes);
					}
					System.out.println("Copied " + total + " bytes ...");

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Both streams are closed at the end of each iteration, including after a
					// FileNotFoundException; errors from close are only printed.
					try {
						if (fi != null) {
							fi.close();
						}
						if (fo != null) {
							fo.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			System.out.println(jarsDirFile + " not exist or not directory!");
		}

	}

	public void createManifestMF() throws IOException {
		// manifest.mf
		try {
			InputStream manifestStream = this.getClass().getResourceAsStream(
					"/resources/731adapterlib/MANIFEST.MF");
			// A missing resource is only reported. No file is written and no exception is thrown,
			// so the SDA is built without it.
			if (manifestStream == null) {
				System.out
						.println("Error opening /resources/731adapterlib/MANIFEST.MF");
			} else {
				System.out
						.println("Adding /resources/731adapterlib/MANIFEST.MF to the SDA");
				String manifestMFName = "MANIFEST.MF";
				String manifestmf = meta_inf + File.separator + manifestMFName;
				System.out.println("manifestmf is:" + manifestmf);
				File manifestMF = new File(manifestmf);
				// createNewFile leaves an existing file in place; the FileOutputStream below
				// truncates it before the resource is copied in.
				manifestMF.createNewFile();
				if (manifestMF != null && manifestMF.exists()
						&& (!manifestMF.isDirectory())) {
					FileOutputStream fos = new FileOutputStream(manifestMF);
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i = manifestStream.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
					fos.close();
					manifestStream.close();
					System.out.println("\nManifestMF is created ........");
				} else {
					System.out.println(manifestMF + " not exists ot not directory");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// IOExceptions are printed and rethrown, which stops collectAllMethods731 before the
			// later steps run.
			throw e;
		}
	}

	/**
	 * Same resource copy steps as createManifestMF, but this one copies primary-lib-dd.xml into
	 * META-INF.
	 */
	public void createPrimaryLibraryXML() throws IOException {
		// primary-lib-dd.xml
		try {
			InputStream plib = this.getClass().getResourceAsStream(
					"/resources/731adapterlib/primary-lib-dd.xml");
			if (plib == null) {
				System.out
						.println("Error opening resources/731adapterlib/primary-lib-dd.xml");
			} else {
				System.out
						.println("Adding resources/731adapterlib/primary-lib-dd.xml to the SDA");
				String plibxmlName = "primary-lib-dd.xml";
				String primarylibxml = meta_inf + File.separator + plibxmlName;
				System.out.println("primarylib is:" + primarylibxml);
				File primarylibFile = new File(primarylibxml);

				primarylibFile.createNewFile();
				if (primarylibFile != null && primarylibFile.exists()
						&& (!primarylibFile.isDirectory())) {
					FileOutputStream fos = new FileOutputStream(primarylibFile);
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i = plib.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
					fos.close();
					plib.close();
					System.out.println("\n primarylib is created ........");
				} else {
					System.out.println(primarylibFile
							+ " not exists ot not directory");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same resource copy steps, writing SAP_MANIFEST.MF into META-INF.
	 */
	public void createSAPManifestMF() throws IOException {
		// SAP_Manifest
		try {
			InputStream manifestStream = this.getClass().getResourceAsStream(
					"/resources/731adapterlib/SAP_MANIFEST.MF");
			if (manifestStream == null) {
				System.out
						.println("Error opening resources/731adapterlib/SAP_MANIFEST.MF");
			} else {
				System.out
						.println("Adding resources/731adapterlib/SAP_MANIFEST.MF to the SDA");
				String sapmanifestName = "SAP_MANIFEST.MF";
				String sapmanifest = meta_inf + File.separator + sapmanifestName;
				System.out.println("SAP_MANIFEST is:" + sapmanifest);
				File SAPmanifestMF = new File(sapmanifest);
				SAPmanifestMF.createNewFile();
				if (SAPmanifestMF != null && SAPmanifestMF.exists()
						&& (!SAPmanifestMF.isDirectory())) {
					FileOutputStream fos = new FileOutputStream(SAPmanifestMF);
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i = manifestStream.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
					fos.close();
					manifestStream.close();
					System.out.println("\n primarylib is created ........");
				} else {
					System.out.println(SAPmanifestMF
							+ " not exists ot not directory");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same resource copy steps, writing buildinfo.xml into META-INF.
	 */
	public void createBuildInfo() throws IOException {
		// buildinfo.xml
		try {
			InputStream binfoxml = this.getClass().getResourceAsStream(
					"/resources/731adapterlib/buildinfo.xml");
			if (binfoxml == null) {
				System.out
						.println("Error opening resources/731adapterlib/buildinfo.xml");
			} else {
				System.out
						.println("Adding resources/731adapterlib/buildinfo.xml to the SDA");
				String binfoxmlName = "buildinfo.xml";
				String buildinfo = meta_inf + File.separator + binfoxmlName;
				System.out.println("buildinfo is:" + buildinfo);
				File buildinfoxml = new File(buildinfo);
				buildinfoxml.createNewFile();
				if (buildinfoxml != null && buildinfoxml.exists()
						&& (!buildinfoxml.isDirectory())) {
					FileOutputStream fos = new FileOutputStream(buildinfoxml);
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i = binfoxml.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
					fos.close();
					binfoxml.close();
					System.out.println("\n primarylib is created ........");
				} else {
					System.out.println(buildinfoxml
							+ " not exists ot not directory");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Copies the provider.xml resource into server rather than META-INF. updateProviderXMLFile
	 * reads it from there, so this method must run first.
	 */
	public void createServerContent() throws IOException {
		try {
			InputStream providerXMLTemp = this.getClass().getResourceAsStream(
					"/resources/731adapterlib/provider.xml");
			if (providerXMLTemp == null) {
				System.out
						.println("Error opening resources/731adapterlib/provider.xml");
			} else {
				System.out
						.println("Adding resources/731adapterlib/provider.xml to the SDA");
				String providerXmlName = "provider.xml";
				String providerXML = server + File.separator + providerXmlName;
				System.out.println("provider xml is:" + providerXML);
				File providerXml = new File(providerXML);
				providerXml.createNewFile();
				if (providerXml != null && providerXml.exists()
						&& (!providerXml.isDirectory())) {
					FileOutputStream fos = new FileOutputStream(providerXml);
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i = providerXMLTemp.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
					fos.close();
					providerXMLTemp.close();
					System.out.println("\n provider xml is created ........");
				} else {
					System.out.println(providerXml
							+ " not exists ot not directory");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Adds the names of the jars in the lib folder to provider.xml
	 * 
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public void updateProviderXMLFile() throws ParserConfigurationException,
			SAXException, IOException {

		String originalProviderXmlName = "provider.xml";
		String originalProviderXMLPath = server + File.separator
				+ originalProviderXmlName;
		String tempProviderXmlName = "provider_old.xml";
		
		BufferedReader bufferedReader = null;
		PrintWriter printWriter = null;
		String line = null;

		File originalProviderXML = new File(originalProviderXMLPath);
		if (originalProviderXML != null && originalProviderXML.exists()
				&& (!originalProviderXML.isDirectory())) {

			String tempProviderXMLPath = server + File.separator + tempProviderXmlName;
			File tempProviderXML = new File(tempProviderXMLPath);
			// This only reports. The FileOutputStream below creates provider_old.xml when it is
			// absent, so the message also appears on a normal first run.
			if (!tempProviderXML.exists() || tempProviderXML.isDirectory()) {
				System.out.println(tempProviderXML + " not exists or not directory");
			}
			System.out.println(originalProviderXML + " exists!");

			// READ FROM provider.xml
			bufferedReader = new BufferedReader(new FileReader(originalProviderXML));
			
			// WRITE TO provider_old.xml
			printWriter = new PrintWriter(new FileOutputStream(tempProviderXML));
			
			// The first pass copies provider.xml line by line into provider_old.xml, so
			// provider.xml can then be rewritten while reading from the copy.
			while ((line = bufferedReader.readLine()) != null) {
				printWriter.println(line);
			}
			
			printWriter.flush();
			bufferedReader.close();
			printWriter.close();

			// READ JAR NAMES
			File libDir = new File(lib);
			// lib must exist (createSDAFolders) and hold the copied jars (copyJARFiles) before
			// this point. list() returns names in no fixed order, and that order becomes the order
			// of the jar-name elements.
			String jarNames[] = libDir.list();

			String line_sp = System.getProperty("line.separator");
			String jars = "  <jars>" + line_sp;

			// READ
			bufferedReader = new BufferedReader(new FileReader(tempProviderXML));
			// WRITE
			printWriter = new PrintWriter(new FileOutputStream(originalProviderXML));

			File jarFile = null;
			for (int k = 0; k < jarNames.length; k++) {
				System.out.println("jar names are :" + jarNames[k]);
				jarFile = new File(libDir.getPath() + File.separator
						+ jarNames[k]);

				// Only regular files are listed; subfolders of lib are skipped.
				if (jarFile.isFile()) {
					System.out.println("adding to provider.xml --- " + jarFile);
					// For a.jar and b.jar the block becomes the <jars> line, a
					// <jar-name>lib/a.jar</jar-name> line, a matching line for b.jar, then
					// </jars>. Each line ends with the platform line separator.
					jars = jars + "   <jar-name>lib/" + jarNames[k]
							+ "</jar-name>" + line_sp;
				}
			}
			jars = jars + "  </jars>" + line_sp;

			StringBuilder sb = new StringBuilder();

			try {
				while ((line = bufferedReader.readLine()) != null) {
					// Lines are rejoined with the platform separator so that the regex can span
					// them.
					sb.append(line).append(line_sp);

				}
				// (?s) lets . match line breaks, and the greedy .* runs from the first
				// </references> to the last </provider-descriptor>, so everything between them is
				// replaced by the new jars block. If either tag is absent, nothing matches and the
				// content is written back unchanged. quoteReplacement keeps any $ or \ in jar
				// names literal.
				String newContent = sb.toString();
				// Now since we have a string rather than a line we can apply a regex
				newContent = newContent.replaceFirst("(?s)</references>.*</provider-descriptor>", Matcher.quoteReplacement("</references>" + line_sp
						+ jars + "</provider-descriptor>" + line_sp));

				// println adds one more line separator after content that already ends with one.
				printWriter.println(newContent);

				printWriter.flush();

				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (printWriter != null) {
					printWriter.close();
				}

				// DELETE PROVIDER_OLD.XML
				tempProviderXML.delete();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {

				// Closing again here covers the case where reading fails before the closes above.
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (printWriter != null) {
					printWriter.close();
				}

			}

		} else {
			System.out.println(originalProviderXML
					+ " not exists ot not directory");
		}
	}

	public void sdaDir(String sda_archive) throws IOException {
		File tempFile = new File(tempDir);
		// Check to ensure that source is a directory
		ZipOutputStream zipStream = null;
		if (!tempFile.isDirectory()) {
			System.err.println(tempFile + " is not a directory");
		}
		try {
			// main passes outputDir/sdaName as the archive path, which lies outside the staging
			// folder, so the archive is not zipped into itself.
			zipStream = new ZipOutputStream(new FileOutputStream(sda_archive));
			System.out.println(">>>>Creating : " + sda_archive);
			// The empty prefix puts top-level items at the archive root, giving entries such as
			// META-INF/MANIFEST.MF and lib/x.jar.
			this.addItemsInSDA("", tempFile, zipStream);

			zipStream.close();
			// The staging folder is deleted only after the archive closes successfully; after an
			// IOException it stays on disk.
			this.deleteTempFile(new File(tempDir));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.err.println(ioe.getMessage());
			throw ioe;
		} finally {
			// Closes the stream when adding items throws.
			if (zipStream != null) {
				zipStream.close();
			}
		}
	}

	/**
	 * Adds items in the SDA archive
	 * 
	 * @param source
	 * @param f
	 * @param zipStream
	 * @throws IOException
	 */
	public void addItemsInSDA(String source, File f, ZipOutputStream zipStream)
			throws IOException {
		int bytes;
		// f must be a directory. listFiles returns null for anything else, and the loop reads the
		// array's length.
		File[] fsLst = f.listFiles();
		byte buf[] = new byte[1024];
		FileInputStream fstr = null;
		System.out.println("Adding direcory " + source + " from " + f);

		for (int i = 0; i < fsLst.length; i++) {

			if (!fsLst[i].isDirectory()) {
				// Now comes the content of file
				System.out.println("Adding file " + fsLst[i].getName());
				fstr = new FileInputStream(fsLst[i]);
				// Entry names use / on every platform, and the prefix is joined only when it is
				// non-empty.
				zipStream.putNextEntry(new ZipEntry(source
						+ (source.equals("") ? "" : "/") + fsLst[i].getName()));

				while ((bytes = fstr.read(buf)) > 0) {

					zipStream.write(buf, 0, bytes);
				}

				zipStream.closeEntry();
				fstr.close();
			}

			else {
				// Directories get no entry of their own. The recursion extends the prefix, so an
				// empty folder leaves nothing in the archive.
				this.addItemsInSDA(source + (source.equals("") ? "" : "/")
						+ fsLst[i].getName(), fsLst[i], zipStream);
			}
		}

	}

	/**
	 * Delete files in temp directory
	 * 
	 * @param f
	 * @throws IOException
	 */
	public void deleteTempFile(File f) throws IOException {

		System.out.println("Deleteing " + f.getAbsolutePath() + " .. exists="
				+ f.exists());
		// Files are deleted directly. Directories are emptied depth first, because File.delete
		// fails on a non-empty directory.
		if (f.isFile()) {
			System.out.println("File will be  deleted: " + f.getAbsolutePath()
					+ " ... " + f.delete());
		} else {

			File listFiles[] = f.listFiles();
			for (int i = 0; i < listFiles.length; i++) {
				this.deleteTempFile(listFiles[i]);
			}
			// The boolean result of delete is printed, not checked.
			System.out.println("Directory will be  deleted: "
					+ f.getAbsolutePath() + " ... " + f.delete());

		}

	}
	
	public void collectAllMethods731() throws IOException, ParserConfigurationException, SAXException{
		
		// Order matters: the folders step sets the path fields, the jars must be in lib before
		// updateProviderXMLFile lists it, and provider.xml must be copied before it is rewritten.
		this.createSDAFolders();
		this.copyJARFiles();
		this.createManifestMF();
		this.createPrimaryLibraryXML();
		this.createSAPManifestMF();
		this.createBuildInfo();
		this.createServerContent();
		this.updateProviderXMLFile();
	
	}

	/**
	 * 
	 * @param args
	 * @throws IOException
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
		// args are jarsDir, outputDir and the SDA file name, which is also the name of the archive
		// placed in outputDir. Fewer than three arguments throws ArrayIndexOutOfBoundsException.
		SDAMaker_v731_create_adapterlibSDA sdaMaker = new SDAMaker_v731_create_adapterlibSDA(
				args[0], args[1], args[2]);
		sdaMaker.collectAllMethods731();
		sdaMaker.sdaDir(args[1] + File.separator + args[2]);
	}
}
