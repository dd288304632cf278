/*
 * Builds a library archive from a directory of jars. It creates a staging tree under the output
 * directory with META-INF, server and lib folders, copies the jars into lib, and copies bundled
 * classpath resources into META-INF and server. It then rewrites server/provider.xml so it lists
 * each file in lib, zips the whole staging tree into the named output file and deletes the tree.
 * createSDAFolders must run first because it sets the path fields every later step reads, and
 * sdaDir must run last because it removes the staging tree.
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

public class SDAMaker_v710_create_adapterlibSDA {

	static String adapterLib = "com.sap.aii.adapter.lib.sda";
	String strSCA;
	String jarsDir;
	String outputDir;
	/**
	 * Root of the staging tree, set by createSDAFolders; every other method builds its paths from
	 * it.
	 */
	String tempDir;
	/**
	 * Set by createSDAFolders: meta_inf receives the descriptor resources, server receives
	 * provider.xml, and lib receives the copied jars.
	 */
	String meta_inf;
	String server;
	String lib;
	ZipEntry zipVar;

	/**
	 * Stores only libDir and outDir; sdaName is not kept, so main passes the archive name to
	 * sdaDir separately.
	 */
	public SDAMaker_v710_create_adapterlibSDA(String libDir, String outDir, String sdaName) {
		jarsDir = libDir;
		outputDir = outDir;
	}

	/**
	 * Names the staging root outputDir/temp<millis>, so a suffix of 12345 gives temp12345 and
	 * separate runs get separate trees. It then creates the three subfolders under that root.
	 */
	public void createSDAFolders() {

		tempDir = outputDir + File.separator + "temp"
				+ System.currentTimeMillis();
		File tempDirFile = new File(tempDir);
		// The guard skips creation only when a plain file holds the path; mkdirs creates missing
		// parents and just returns false if the directory already exists.
		if (!tempDirFile.isFile()) {
			tempDirFile.mkdirs();
			System.out
			.println("Temp output directory:  " + tempDirFile + " "
					+ "created");
		}
		meta_inf = tempDir + File.separator + "META-INF";
		File metaInfFile = new File(meta_inf);
		if (!metaInfFile.isFile()) {
			metaInfFile.mkdirs();
			System.out.println("META-INF directory:  " + meta_inf + " "
					+ "created");
		}
		server = tempDir + File.separator + "server";
		File serverFile = new File(server);
		if (!serverFile.isFile()) {
			serverFile.mkdirs();
			System.out.println("Server directory:  " + server + " "
					+ "created");
		}
		lib = tempDir + File.separator + "lib";
		File libFile = new File(lib);
		if (!libFile.isFile()) {
			libFile.mkdirs();
			System.out.println("Lib directory:  " + lib + " " + "created");
		}
	}

	/**
	 * Copies every entry listed in jarsDir byte for byte into lib, not only jars. A missing
	 * jarsDir, or one that is not a directory, prints a message and copies nothing.
	 */
	public void copyJARFiles() throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		// Recomputed from tempDir, so it matches createSDAFolders only if that method ran first.
		lib = tempDir + File.separator + "lib";
		File libDirFile = new File(jarsDir);
		if (libDirFile.exists() && libDirFile.isDirectory()) {
			String[] names = libDirFile.list();
			for (int i = 0; i < names.length; i++) {
				try {
					in = new FileInputStream(libDirFile + File.separator
							+ names[i]);
					out = new FileOutputStream(lib + File.separator + names[i]);
					System.out.println("Copy " + libDirFile + File.separator
							+ names[i] + "  to " + lib + File.separator
							+ names[i]);
					// c totals the bytes for the log line; read returns -1 at end of stream, which
					// the > 0 test also ends on.
					int c = 0, nRead = 0;
					byte[] buf = new byte[8192];
					while ((nRead = in.read(buf)) > 0) {
						c += nRead;
						out.write(buf, 0, nRead);
					}
					System.out.println("Copied " + c + " bytes ...");
				} catch (FileNotFoundException fnfe) {
					fnfe.printStackTrace();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} else {
			System.out.println(libDirFile + " not exist or not directory!");
		}
	}

	/**
	 * Copies the bundled MANIFEST.MF resource into meta_inf. A missing resource prints an error
	 * and returns, so the build goes on without it. The next four create methods repeat this
	 * pattern with another resource and target.
	 */
	public void createManifestMF() throws IOException {
		try {
			InputStream input = getClass().getResourceAsStream(
					"/resources/710adapterlib/MANIFEST.MF");
			if (input == null) {
				System.out
				.println("Error opening resources/710adapterlib/MANIFEST.MF");
				return;
			}
			System.out
			.println("Adding resources/710adapterlib/MANIFEST.MF to the SDA");
			String strResourceName = "MANIFEST.MF";
			String strResourcePath = meta_inf + File.separator
					+ strResourceName;
			System.out.println("manifestmf is:" + strResourcePath);
			File fileOut = new File(strResourcePath);
			// createNewFile leaves an existing file in place; the FileOutputStream below then
			// truncates it before writing.
			fileOut.createNewFile();
			// True when a directory already has that name, and then nothing is written.
			if (!fileOut.exists() || fileOut.isDirectory()) {
				System.out.println(fileOut + " not exists ot not directory");
				return;
			} else {
				FileOutputStream out = new java.io.FileOutputStream(fileOut);
				byte[] buf = new byte[1024];
				int len;

				while ((len = input.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				input.close();
				System.out.println("\nManifestMF is created ........");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
	}

	/**
	 * Same copy as createManifestMF, here for buildinfo.xml into meta_inf; collectAllMethods710
	 * runs it last.
	 */
	public void createBuildInfoXML() throws IOException {
		try {
			InputStream input = getClass().getResourceAsStream(
					"/resources/710adapterlib/buildinfo.xml");
			if (input == null) {
				System.out
				.println("Error opening resources/710mslib/buildinfo.xml");
				return;
			}
			System.out
			.println("Adding resources/710adapterlib/buildinfo.xml to the SDA");
			String strResourceName = "buildinfo.xml";
			String strResourcePath = meta_inf + File.separator
					+ strResourceName;
			System.out.println("buildinfo is:" + strResourcePath);
			File fileOut = new File(strResourcePath);
			fileOut.createNewFile();
			if (!fileOut.exists() || fileOut.isDirectory()) {
				System.out.println(fileOut + " not exists ot not directory");
				return;
			} else {
				FileOutputStream out = new java.io.FileOutputStream(fileOut);
				byte[] buf = new byte[1024];
				int len;

				while ((len = input.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				input.close();
				System.out.println("\nFile is created........");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	/**
	 * Same copy pattern, placing primary-lib-dd.xml in meta_inf.
	 */
	public void createPrimaryLibraryXML() throws IOException {
		try {
			InputStream input = getClass().getResourceAsStream(
					"/resources/710adapterlib/primary-lib-dd.xml");
			if (input == null) {
				System.out
				.println("Error opening resources/710adapterlib/primary-lib-dd.xml");
				return;
			}
			System.out
			.println("Adding resources/710adapterlib/primary-lib-dd.xml to the SDA");
			String strResourceName = "primary-lib-dd.xml";
			String strResourcePath = meta_inf + File.separator
					+ strResourceName;
			System.out.println("primarylib is:" + strResourcePath);
			File fileOut = new File(strResourcePath);
			fileOut.createNewFile();
			if (!fileOut.exists() || fileOut.isDirectory()) {
				System.out.println(fileOut + " not exists ot not directory");
				return;
			} else {
				FileOutputStream out = new java.io.FileOutputStream(fileOut);
				byte[] buf = new byte[1024];
				int len;

				while ((len = input.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				input.close();
				System.out.println("\n primarylib is created ........");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
	}

	/**
	 * Same copy pattern, placing the second manifest resource in meta_inf.
	 */
	public void createSAPManifestMF() throws IOException {
		try {
			InputStream input = getClass().getResourceAsStream(
					"/resources/710adapterlib/SAP_MANIFEST.MF");
			if (input == null) {
				System.out
				.println("Error opening resources/710mslib/SAP_MANIFEST.MF");
				return;
			}
			System.out
			.println("Adding resources/710adapterlib/SAP_MANIFEST.MF to the SDA");
			String strResourceName = "SAP_MANIFEST.MF";
			String strResourcePath = meta_inf + File.separator
					+ strResourceName;
			System.out.println("SAP_MANIFEST is:" + strResourcePath);
			File fileOut = new File(strResourcePath);
			fileOut.createNewFile();
			if (!fileOut.exists() || fileOut.isDirectory()) {
				System.out.println(fileOut + " not exists ot not directory");
				return;
			} else {
				FileOutputStream out = new java.io.FileOutputStream(fileOut);
				byte[] buf = new byte[1024];
				int len;

				while ((len = input.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				input.close();
				System.out.println("\n primarylib is created ........");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	/**
	 * Copies provider.xml into server; updateProviderXMLFile reads this file, so this step must
	 * come before it.
	 */
	public void createServerContent() throws IOException {
		try {
			InputStream input = getClass().getResourceAsStream(
					"/resources/710adapterlib/provider.xml");
			if (input == null) {
				System.out
				.println("Error opening resources/710adapterlib/provider.xml");
				return;
			}
			System.out
			.println("Adding resources/710adapterlib/provider.xml to the SDA");
			String strResourceName = "provider.xml";
			String strResourcePath = server + File.separator + strResourceName;
			System.out.println("provider xml is:" + strResourcePath);
			File fileOut = new File(strResourcePath);
			fileOut.createNewFile();
			if (!fileOut.exists() || fileOut.isDirectory()) {
				System.out.println(fileOut + " not exists ot not directory");
				return;
			} else {
				FileOutputStream out = new java.io.FileOutputStream(fileOut);
				byte[] buf = new byte[1024];
				int len;

				while ((len = input.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				input.close();
				System.out.println("\n provider xml is created ........");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	/**
	 * Rewrites server/provider.xml. It first copies the file line by line to provider_old.xml,
	 * then reads that copy back as the source. It writes the result over provider.xml, replacing
	 * the text from the first </references> through the last </provider-descriptor> with a jars
	 * element naming each regular file in lib. Finally it deletes the copy.
	 */
	public void updateProviderXMLFile() throws ParserConfigurationException,
	SAXException, IOException {
		String providerName = "provider.xml";
		String providerPath = server + File.separator + providerName;

		String oldProviderName = "provider_old.xml";
		String oldProviderPath = null;

		BufferedReader br = null;
		PrintWriter pw = null;

		String line = null;

		File providerFile = new File(providerPath);
		File oldProviderFile = null;
		if (!providerFile.exists() || providerFile.isDirectory()) {
			System.out.println(providerFile + " not exists ot not directory");
			return;
		} else {
			oldProviderPath = server + File.separator + oldProviderName;
			oldProviderFile = new File(oldProviderPath);

			// This check only logs; the FileOutputStream below creates provider_old.xml when it is
			// absent.
			if (!oldProviderFile.exists() || oldProviderFile.isDirectory()) {
				System.out.println(oldProviderFile
						+ " not exists or not directory");
			}
			System.out.println(providerFile + " exists!");
			br = new BufferedReader(new FileReader(providerFile));
			pw = new PrintWriter(new FileOutputStream(oldProviderFile));

			while ((line = br.readLine()) != null) {
				pw.println(line);
			}
			pw.flush();
			br.close();
			pw.close();

			File fileLib = new File(lib);
			String lineSeparator = System
					.getProperty("line.separator");
			// Lists lib as copyJARFiles left it, so the names match what was actually copied.
			String jarnames[] = fileLib.list();
			String jarentry = "  <jars>" + lineSeparator;
			br = new BufferedReader(new FileReader(oldProviderFile));
			pw = new PrintWriter(new FileOutputStream(providerFile));
			File jarpath = null;

			for (int i = 0; i < jarnames.length; ++i) {
				System.out.println("jar names are :" + jarnames[i]);
				jarpath = new File(fileLib.getPath() + File.separator
						+ jarnames[i]);
				// Subdirectories in lib are left out of the list.
				if (jarpath.isFile()) {
					System.out.println("adding to provider.xml --- "
							+ jarpath);
					// With a.jar and b.jar in lib, jarentry holds four lines: <jars>, lib/a.jar
					// and lib/b.jar each wrapped in jar-name tags, then </jars>. The order follows
					// File.list, which is not sorted.
					jarentry += "   <jar-name>lib/" + jarnames[i]
					                                  + "</jar-name>" + lineSeparator;
				}
			}
			jarentry += "  </jars>" + lineSeparator;

			StringBuilder contents = new StringBuilder();

			try {
				// Lines are rejoined with the platform separator so the pattern below can match
				// the whole document as one string.
				while ((line = br.readLine()) != null) {
					contents.append(line).append(lineSeparator);
				}
				String content = contents.toString();
				// (?s) lets . match line breaks, and the greedy .* reaches the last
				// </provider-descriptor>. quoteReplacement keeps $ or \ in jar names from being
				// read as group references. If </references> is absent, the text is written back
				// unchanged.
				String updatedOutput = content.replaceFirst(
						"(?s)</references>.*</provider-descriptor>",
						Matcher.quoteReplacement("</references>" + lineSeparator + jarentry
						+ "</provider-descriptor>" + lineSeparator));
				// println adds one more line separator after text that already ends with one.
				pw.println(updatedOutput);
				pw.flush();
				br.close();
				pw.close();
				// Delete provider_old.xml file
				oldProviderFile.delete();
			} catch (FileNotFoundException fnf) {
				fnf.printStackTrace();
			} finally {
				// Closing again here is harmless after the normal close, and it releases the
				// streams if reading throws.
				if (br != null) {
					br.close();
				}
				if (pw != null) {
					pw.close();
				}
			}
		}

	}

	/**
	 * Zips the staging tree into the file strSdaDir, with entry names relative to tempDir, then
	 * deletes the tree. Call it only after collectAllMethods710, since the deletion removes what
	 * those steps built.
	 */
	public void sdaDir(String strSdaDir) throws IOException {
		File tempDirFile = new File(tempDir);
		ZipOutputStream zip = null;
		// A missing staging directory is only reported here; the zip is still attempted.
		if (!tempDirFile.isDirectory()) {
			System.err.println(tempDirFile + " is not a directory");
		}
		try {
			zip = new ZipOutputStream(new FileOutputStream(strSdaDir));
			System.out.println("Creating : " + strSdaDir);
			addItemsInSDA("", tempDirFile, zip);
			zip.close();
			
			//Delete temporary directory and all its files and subdirectories
			deleteTempFile(new File(tempDir));

		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.err.println(ioe.getMessage());
			throw ioe;
		} finally {
			if (zip != null) {
				// Repeats the close from the try block; on the normal path the stream is already
				// closed and this has no further effect.
				zip.close();
			}
		}
	}

	/**
	 * Walks dir recursively and writes each file as a zip entry named by its path relative to the
	 * top. Directories get no entry of their own. For example, tempDir/META-INF/MANIFEST.MF is
	 * reached with path "META-INF" and stored as META-INF/MANIFEST.MF, while files directly in
	 * tempDir have path "" and no leading slash.
	 */
	public void addItemsInSDA(String path, File dir, ZipOutputStream zip)
			throws IOException {
		File[] files = dir.listFiles();
		FileInputStream fis = null;
		int len = 0;
		byte[] buffer = new byte[1024];
		System.out.println("Adding direcory " + path + " from " + dir);
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				System.out.println("Adding file " + files[i].getName());
				fis = new FileInputStream(files[i]);
				// Entry names always use '/' whatever File.separator is, as zip paths require.
				zip.putNextEntry(new ZipEntry(path + (path.equals("") ? "" : "/")
						+ files[i].getName()));
				while ((len = fis.read(buffer)) > 0) {
					zip.write(buffer, 0, len);
				}
				zip.closeEntry();
				fis.close();
			} else {
				addItemsInSDA(path + (path.equals("") ? "" : "/")
						+ files[i].getName(), files[i], zip);
			}
		}
	}
	
	//Delete temporary directory and all its files and subdirectories
	public void deleteTempFile(File f) throws IOException {
		System.out.println("Deleteing " + f.getAbsolutePath() + " .. exists=" + f.exists());
		// A file is deleted directly. A directory is emptied depth-first before its own delete,
		// since File.delete cannot remove a non-empty directory. The printed boolean is the result
		// of delete.
		if (f.isFile()) {
			System.out.println("File will be  deleted: " +
					f.getAbsolutePath() + " ... " + f.delete());
		  return;
		}

		File[] files = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteTempFile(files[i]);
		}
		System.out.println("Directory will be  deleted: " +
				f.getAbsolutePath() + " ... " + f.delete());
	}
	

	/**
	 * Orders the steps by their dependencies: the folders come first to set the paths, and the
	 * jars are copied before provider.xml lists them. provider.xml is copied into place before it
	 * is updated.
	 */
	public void collectAllMethods710() throws IOException, ParserConfigurationException, SAXException {
		createSDAFolders();
		copyJARFiles();
		createManifestMF();
		createPrimaryLibraryXML();
		createSAPManifestMF();
		createServerContent();
		updateProviderXMLFile();
		createBuildInfoXML();
	}

	/**
	 * Expects the jar directory, output directory and archive file name as args[0], args[1] and
	 * args[2]. The archive is written to outputDir/name after the build steps.
	 */
	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException
	{
		SDAMaker_v710_create_adapterlibSDA eSDA = new SDAMaker_v710_create_adapterlibSDA(
				args[0], args[1], args[2]);
		eSDA.collectAllMethods710();
		eSDA.sdaDir(args[1] + File.separator + args[2]);
	}

}
