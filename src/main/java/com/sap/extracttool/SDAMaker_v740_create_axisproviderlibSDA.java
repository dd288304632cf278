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
 * This program creates an .SDA file for com.sap.aii.af.axisproviderlib.sda
 * from all jar files of a given directory.<br/>
 * The jar files are copied to lib/ and listed in the &lt;jars&gt; section of
 * server/provider.xml; the META-INF files are taken from the bundled
 * resources/740 templates.
 */

public class SDAMaker_v740_create_axisproviderlibSDA {

	/** name of the sda */
	static final String axisProvlib = "com.sap.aii.af.axisproviderlib.sda";

	/** exported sca file name */
	String strSCA;

	/** directory where resides axis jars */
	String axisLibDir;

	/** directory where to put the generated .sda file */
	String outputDir;

	/** temp directory to build .sda */
	String tempDir;

	/** temp->lib, holds the copied jar files */
	String lib;

	/** temp->META-INF */
	String meta_inf;
	/** temp->server, holds provider.xml */
	String server;

	/** zip entry for .sda */
	ZipEntry zipVar;

	/**
	 * Initialize paths
	 * 
	 * @param libDir
	 *            path where to take jar files from
	 * @param output
	 *            output path to save built .sda
	 * @param earName
	 *            name of the .sda file (not used here)
	 */
	public SDAMaker_v740_create_axisproviderlibSDA(String libDir, String output,
			String earName) {
		/** directory where resides jar */
		this.axisLibDir = libDir;
		// earName is not stored. The name of the archive is passed to sdaDir instead.
		this.outputDir = output;
	}

	/**
	 * Create root directories structures for later use
	 * 
	 */
	public void createSDAFolders() {

		// create temp dir
		tempDir = outputDir + File.separator + "temp" + System.currentTimeMillis();
		File tempFile = new File(tempDir);
		// If that path already exists as a regular file, none of the subfolders are created and
		// meta_inf, server and lib stay null. Every later step then builds its paths from null.
		if (!tempFile.isFile()) {
			tempFile.mkdirs();
			System.out.println("Temp output directory:  " + tempFile + " "
					+ "created");

			// create META-INF
			meta_inf = tempDir + File.separator + "META-INF";
			File dir1 = new File(meta_inf);
			if (!dir1.isFile()) {
				dir1.mkdirs();
				System.out.println("META-INF directory:  " + meta_inf + " "
						+ "created");
			}

			// create server temp dir
			server = tempDir + File.separator + "server";
			File dir2 = new File(server);
			if (!dir2.isFile()) {
				dir2.mkdirs();
				System.out.println("Server directory:  " + server + " "
						+ "created");
			}

			// create lib temp dir
			lib = tempDir + File.separator + "lib";
			File dir3 = new File(lib);
			if (!dir3.isFile()) {
				dir3.mkdirs();
				System.out.println("Lib directory:  " + lib + " " + "created");
			}
		}
	}

	/**
	 * copy all files of the axis lib directory to temp->lib
	 * 
	 * @throws IOException
	 * 
	 */
	public void copyJARFiles() throws IOException {

		FileInputStream in = null;
		FileOutputStream out = null;
		// lib is rebuilt from tempDir, so createSDAFolders must run first. Otherwise tempDir is
		// null and the target path starts with "null".
		lib = tempDir + File.separator + "lib";
		File libDir = new File(axisLibDir);
		if (libDir.exists() && libDir.isDirectory()) {
			String[] jars = libDir.list();
			// Every entry of the source directory is copied, not only .jar files. A subdirectory
			// cannot be opened by FileInputStream; its FileNotFoundException is caught below and
			// printed, and the loop moves on to the next entry.
			for (int index = 0; index < jars.length; index++) {
				try {
					in = new FileInputStream(libDir + File.separator
							+ jars[index]);
					out = new FileOutputStream(lib + File.separator
							+ jars[index]);
					System.out.println("Copy " + libDir + File.separator
							+ jars[index] + "  to " + lib + File.separator
							+ jars[index]);
					// create a buffer
					int size = 8192;
					byte[] buffer = new byte[size];
					// use a buffer to copy the files fast
					int bytesRead = 0;
					int sum = 0;
					// read returns -1 at end of stream, which ends the loop. sum is the total
					// number of bytes copied and is used only for the log line.
					while ((bytesRead = in.read(buffer)) > 0) {
						sum = sum + bytesRead;
						out.write(buffer, 0, bytesRead);
					}
					System.out.println("Copied " + sum + " bytes ...");
				} catch (FileNotFoundException fileNotFoundException) {
					fileNotFoundException.printStackTrace();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		} else {
			System.out.println(libDir + " not exist or not directory!");
		}

	}

	/**
	 * create META-INF->MANIFEST.MF from resources/740/MANIFEST.MF
	 * 
	 * @throws IOException
	 */
	public void createManifestMF() throws IOException {

		try {
			//  extract and copy the bundled manifest to META-INF/MANIFEST.MF
			InputStream rfBis = getClass().getResourceAsStream(
					"/resources/740/MANIFEST.MF");
			if (rfBis == null) {
				System.out
						.println("Error opening resources/740/MANIFEST.MF");
			} else {
				System.out.println("Adding resources/740/MANIFEST.MF" + " to the SDA");
				
				String manifestmfName = new String("MANIFEST.MF");
				String manifestmffile = meta_inf + File.separator + manifestmfName;
	            System.out.println("manifestmf is:" + manifestmffile) ;
	            
	            File fOut = new File(manifestmffile);
				// createNewFile returns false when the file already exists. That is not checked,
				// because the FileOutputStream below truncates an existing file anyway.
				fOut.createNewFile();
				
				boolean exists = fOut.exists();
				boolean isDir = fOut.isDirectory();
				// The copy runs only when the target is a regular file. In the other branch the
				// resource stream is left open.
				if(exists && isDir==false)
				{
					FileOutputStream manifestmfWriter = new FileOutputStream(fOut);
					byte[] buf = new byte[1024];
					int len;
					while ((len = rfBis.read(buf)) > 0) 
					{
						manifestmfWriter.write(buf, 0, len);
					}
					manifestmfWriter.close();
					rfBis.close();
					System.out.println("\nManifestMF is created ........");
				}
				else
				{
					System.out.println(fOut + " not exists ot not directory");
				}

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	/**
	 * create META-INF->primary-lib-dd.xml from
	 * resources/740/primary-lib-dd.xml
	 * 
	 * @throws IOException
	 * 
	 */
	public void createPrimaryLibraryXML() throws IOException {

		try {
			//  extract and copy the bundled file to META-INF/primary-lib-dd.xml
			InputStream plbis = getClass().getResourceAsStream(
					"/resources/740/primary-lib-dd.xml");
			if (plbis == null) {
				System.out
						.println("Error opening resources/740/primary-lib-dd.xml");
			} else {
				System.out.println("Adding resources/740/primary-lib-dd.xml" + " to the SDA");
				
				String primarylibName = new String("primary-lib-dd.xml");
				String primarylibfile = meta_inf + File.separator + primarylibName;
	            System.out.println("primarylib is:" + primarylibfile) ;
	            
	            File fOut = new File(primarylibfile);
				fOut.createNewFile();
				
				boolean exists = fOut.exists();
				boolean isDir = fOut.isDirectory();
				if(exists && isDir==false)
				{
					FileOutputStream primarylibWriter = new FileOutputStream(fOut);
					byte[] buf = new byte[1024];
					int len;
					while ((len = plbis.read(buf)) > 0) 
					{
						primarylibWriter.write(buf, 0, len);
					}
					primarylibWriter.close();
					plbis.close();
					System.out.println("\n primarylib is created ........");
				}
				else
				{
					System.out.println(fOut + " not exists ot not directory");
				}

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}


	}

	public void createSAPManifestMF() throws IOException {

		try {
			//  extract and copy the bundled file to META-INF/SAP_MANIFEST.MF
			InputStream smis = getClass().getResourceAsStream(
					"/resources/740/SAP_MANIFEST.MF");
			if (smis == null) {
				System.out
						.println("Error opening resources/740/SAP_MANIFEST.MF");
			} else {
				System.out.println("Adding resources/740/SAP_MANIFEST.MF" + " to the SDA");
				
				String manifestsapName = new String("SAP_MANIFEST.MF");
				String manifestsapfile = meta_inf + File.separator + manifestsapName;
	            System.out.println("SAP_MANIFEST is:" + manifestsapfile) ;
	            
	            File fOut = new File(manifestsapfile);
				fOut.createNewFile();
				
				boolean exists = fOut.exists();
				boolean isDir = fOut.isDirectory();
				if(exists && isDir==false)
				{
					FileOutputStream sapfWriter = new FileOutputStream(fOut);
					byte[] buf = new byte[1024];
					int len;
					while ((len = smis.read(buf)) > 0) 
					{
						sapfWriter.write(buf, 0, len);
					}
					sapfWriter.close();
					smis.close();
					System.out.println("\n primarylib is created ........");
				}
				else
				{
					System.out.println(fOut + " not exists ot not directory");
				}

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	public void createBuildInfo() throws IOException {

		try {
			//  extract and copy the bundled file to META-INF/buildinfo.xml
			InputStream bis = getClass().getResourceAsStream(
					"/resources/740/buildinfo.xml");
			if (bis == null) {
				System.out
						.println("Error opening resources/740/buildinfo.xml");
			} else {
				System.out.println("Adding resources/740/buildinfo.xml" + " to the SDA");
				
				String buildinfoName = new String("buildinfo.xml");
				String buildinfofile = meta_inf + File.separator + buildinfoName;
	            System.out.println("buildinfo is:" + buildinfofile) ;
	            
	            File fOut = new File(buildinfofile);
				fOut.createNewFile();
				
				boolean exists = fOut.exists();
				boolean isDir = fOut.isDirectory();
				if(exists && isDir==false)
				{
					FileOutputStream infoWriter = new FileOutputStream(fOut);
					byte[] buf = new byte[1024];
					int len;
					while ((len = bis.read(buf)) > 0) 
					{
						infoWriter.write(buf, 0, len);
					}
					infoWriter.close();
					bis.close();
					System.out.println("\n primarylib is created ........");
				}
				else
				{
					System.out.println(fOut + " not exists ot not directory");
				}

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	/**
	 * create server->provider.xml from resources/740/provider.xml
	 * 
	 * @throws IOException
	 * 
	 */
	public void createServerContent() throws IOException {

		try {
			//  extract and copy the bundled file to server/provider.xml
			InputStream pbis = getClass().getResourceAsStream(
					"/resources/740/provider.xml");
			if (pbis == null) {
				System.out
						.println("Error opening/resources/740/provider.xml");
			} else {
				System.out.println("Adding resources/740/provider.xml" + " to the SDA");
				
				String providerName = new String("provider.xml");
				String providerfile = server + File.separator + providerName;
	            System.out.println("provider xml is:" + providerfile) ;
	            
	            File fOut = new File(providerfile);
				fOut.createNewFile();
				
				boolean exists = fOut.exists();
				boolean isDir = fOut.isDirectory();
				if(exists && isDir==false)
				{
					FileOutputStream provWriter = new FileOutputStream(fOut);
					byte[] buf = new byte[1024];
					int len;
					while ((len = pbis.read(buf)) > 0) 
					{
						provWriter.write(buf, 0, len);
					}
					provWriter.close();
					pbis.close();
					System.out.println("\n provider xml is created ........");
				}
				else
				{
					System.out.println(fOut + " not exists ot not directory");
				}

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	/**
	 * update the server->provider.xml with the jar files in lib
	 * 
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * 
	 */
	public void updateProviderXMLFile() throws ParserConfigurationException,
			SAXException, IOException {

		String providerxml = "provider.xml";
		String providerFile = server + File.separator + providerxml;
		String provider_old = "provider_old.xml";
		BufferedReader br_providerFile = null;
		PrintWriter pw_providerFile = null;
		String line = null;

		File providerf = new File(providerFile);
		boolean exists = providerf.exists();
		boolean isDir = providerf.isDirectory();
		if (exists && isDir == false) {
			String oldProviderPath = server + File.separator + provider_old;
			File oldProviderFile = new File(oldProviderPath);
			// This only prints a message and does not stop. The FileOutputStream below creates
			// provider_old.xml, or truncates it if it already exists.
			if (!oldProviderFile.exists() || oldProviderFile.isDirectory()) {
				System.out.println(oldProviderFile + " not exists or not directory");
			}

			System.out.println(providerf + " exists!");
			// copy providerFile to provider_old
			br_providerFile = new BufferedReader(new FileReader(providerf));
			pw_providerFile = new PrintWriter(new FileOutputStream(oldProviderFile));

			while ((line = br_providerFile.readLine()) != null) {
				// readLine and println rewrite every line ending as the platform line separator,
				// so the copy is not byte-identical to the source.
				pw_providerFile.println(line); // copy
			} // while
			pw_providerFile.flush();
			// close BufferedReader
			br_providerFile.close();
			// close PrintWriter
			pw_providerFile.close();

			File sdaLibFile = new File(lib);
			String[] childFileNames = sdaLibFile.list();
			String lineSep = System.getProperty("line.separator");
			String jarsString = "  <jars>" + lineSep;

			br_providerFile = new BufferedReader(new FileReader(oldProviderFile));
			pw_providerFile = new PrintWriter(new FileOutputStream(providerf));
			File childFile = null;
			// build the <jars> section from the files in lib
			for (int i = 0; i < childFileNames.length; i++) {
				System.out.println("jar names are :" + childFileNames[i]);
				childFile = new File(
						sdaLibFile.getPath() + File.separator + childFileNames[i]);
				boolean isFile = childFile.isFile();
				// Only regular files get a <jar-name> entry; subdirectories of lib are skipped.
				// Every file in lib is listed, whatever its extension.
				if (isFile) {
					System.out.println("adding to provider.xml --- "
							+ childFile);
					jarsString = jarsString + "   <jar-name>lib/"
							+ childFileNames[i] + "</jar-name>" + lineSep;
				}

			}
			jarsString = jarsString + "  </jars>" + lineSep;

			StringBuilder text = new StringBuilder();
			try {
				while ((line = br_providerFile.readLine()) != null) {
					text.append(line);
					text.append(lineSep);
				} // while

				// The regex runs with (?s) so the dot also matches line breaks, and the greedy .*
				// reaches the last </provider-descriptor> in the text. Everything between
				// </references> and that closing tag is replaced by the generated <jars> section,
				// so any other elements in the bundled template in that range are dropped. If the
				// template has no </references>, the text is written back unchanged and no jars
				// are listed.
				String replacement = "</references>" + lineSep + jarsString
						+ "</provider-descriptor>" + lineSep;
				// replace everything from </references> to
				// </provider-descriptor> with the <jars> section
				String updatedText = text.toString().replaceFirst(
						"(?s)</references>.*</provider-descriptor>",
						Matcher.quoteReplacement(replacement));
				// The text already ends with a line separator from the read loop, so println
				// leaves one extra empty line at the end of provider.xml.
				pw_providerFile.println(updatedText);

				pw_providerFile.flush();
				// close BufferedReader
				if (br_providerFile != null) {
					br_providerFile.close();
				}
				// close PrintWriter
				if (pw_providerFile != null) {
					pw_providerFile.close();
				}
				// Delete the file created by copy
				oldProviderFile.delete();

			} catch (FileNotFoundException fnf) {
				fnf.printStackTrace();
			} finally {
				// close BufferedReader
				if (br_providerFile != null) {
					br_providerFile.close();
				}
				// close PrintWriter
				if (pw_providerFile != null) {
					pw_providerFile.close();
				}

			}

		} else {
			System.out.println(providerf + " not exists ot not directory");
		}

	}
	
	/**
	 * update the META-INF->SAP_MANIFEST.MF, replacing "0000" with "0001"
	 * 
	 * @throws IOException
	 * 
	 * 
	 */
	public void updateSAPManifestMF() throws IOException {

		String sapmanifestmf = "SAP_MANIFEST.MF";
		String original = "0000";
		String target = "0001";
		String sapmanifestmf_old = "SAP_MANIFEST_old.MF";
		BufferedReader br_mfFile = null;
		PrintWriter pw_mfFile = null;
		String line = null;
		File smf = new File(meta_inf + File.separator+sapmanifestmf);
		boolean exists = smf.exists();
		boolean isDir = smf.isDirectory();
		if (!exists || isDir) {
			System.out.println(smf + " not exists or not directory");
		}
		String smf_old = meta_inf + File.separator+sapmanifestmf_old;
		File smf_old_file = new File(smf_old);
		// This line is printed even when the check above failed, and the method carries on. A
		// missing file then makes the FileReader below throw FileNotFoundException.
		System.out.println(smf + "exists!");
		// copy SAP_MANIFEST.MF to SAP_MANIFEST_old.MF
		br_mfFile = new BufferedReader(new FileReader(smf));
		pw_mfFile = new PrintWriter(new FileOutputStream(smf_old_file));

		while ((line = br_mfFile.readLine()) != null) {
			pw_mfFile.println(line); // copy
		} // while
		pw_mfFile.flush();
		// close BufferedReader
		br_mfFile.close();
		// close PrintWriter
		pw_mfFile.close();

		// The file is rewritten in a second pass from the _old copy because it cannot be read and
		// truncated at the same time; the copy is deleted only when the pass finishes without an
		// exception.
		br_mfFile = new BufferedReader(new FileReader(smf_old_file));
		pw_mfFile = new PrintWriter(new FileOutputStream(smf));

		try {
			while ((line = br_mfFile.readLine()) != null) {
				int index = line.indexOf(original);
				// Only lines where "0000" occurs after the first character are rewritten; a line
				// that starts with "0000" is copied unchanged. When a line qualifies, replaceAll
				// changes every occurrence on it, not just the first.
				if (index > 0) {
					line = line.replaceAll(original, target); // finds matches
				}
				pw_mfFile.println(line);
			} // while
			pw_mfFile.flush();
			// close BufferedReader
			if (br_mfFile != null) {
				br_mfFile.close();
			}
			// close PrintWriter
			if (pw_mfFile != null) {
				pw_mfFile.close();
			}
			// Delete the file created by copy
			smf_old_file.delete();

		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} finally {
			// close BufferedReader
			if (br_mfFile != null) {
				br_mfFile.close();
			}
			// close PrintWriter
			if (pw_mfFile != null) {
				pw_mfFile.close();
			}
		}

	}	
	/**
	 * create sda from the temp directory
	 * 
	 * @param outputPathName
	 *            output path name to save created sda
	 * @throws IOException
	 */
	public void sdaDir(String outputPathName) throws IOException {

		File tempDirFile = new File(tempDir);
		ZipOutputStream zipOStream = null;
		if (!tempDirFile.isDirectory()) {
			System.err.println(tempDirFile + " is not a directory");
		}
		try {

			// The .sda is written to outputPathName, which main places in outputDir next to the
			// temp folder rather than inside it. Because of that, the archive is not swept into
			// its own contents.
			zipOStream = new ZipOutputStream(new FileOutputStream(
					outputPathName));
			System.out.println(">>>>Creating : " + outputPathName);

			// sda
			addItemsInSDA("", new File(tempDir), zipOStream);

			zipOStream.close();
			// delete Temp dir
			deleteTempFile(new File(tempDir));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.err.println(ioe.getMessage());
			throw ioe;
		} finally {
			if (zipOStream != null)
				zipOStream.close();
		}
	}

	/**
	 * add sda package files
	 * 
	 * @param parent
	 *            parent folder name of dir argumet
	 * @param dir
	 *            File instance for current dir
	 * @param zos
	 *            zip output stream
	 * @throws IOException
	 */
	public void addItemsInSDA(String parent, File dir, ZipOutputStream zos)
			throws IOException {
		File[] files = dir.listFiles();

		int len = 0;
		byte[] buf = new byte[1024];
		FileInputStream fis = null;
		System.out.println("Adding direcory " + parent + " from " + dir);
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				System.out.println("Adding file " + files[i].getName());
				fis = new FileInputStream(files[i]);
				// Entry names always use "/" whatever File.separator is. Root-level files get no
				// prefix, so the name has no leading slash.
				zos.putNextEntry(new ZipEntry(parent
						+ ((parent.equals("")) ? "" : "/")
						+ files[i].getName()));
				while ((len = fis.read(buf)) > 0) {
					zos.write(buf, 0, len);
				}
				zos.closeEntry();
				fis.close();
			} else {
				// Directories themselves get no zip entry; only their files do, under the joined
				// path. An empty folder therefore does not appear in the archive.
				addItemsInSDA(
						parent + ((parent.equals("")) ? "" : "/")
								+ files[i].getName(), files[i], zos);
			}
		}
	}
	
	/**
	 * delete Temp dir(directory or file)
	 * 
	 * @param tempDir
	 *            temp directory to be deleted
	 * @throws IOException
	 */
	public void deleteTempFile(File tempDir) throws IOException {
		System.out.println("Deleteing " + tempDir.getAbsolutePath() + " .. "
				+ "exists=" + tempDir.exists());
		// Anything that is not a regular file is treated as a directory. The argument must exist,
		// because listFiles returns null for a missing path. Children are deleted first, since
		// File.delete fails on a directory that is not empty.
		if (!tempDir.isFile()) {
			File[] childFiles = tempDir.listFiles();
			for (int i = 0; i < childFiles.length; i++) {
				deleteTempFile(childFiles[i]);
			}
			System.out.println("Directory will be  deleted: "
					+ tempDir.getAbsolutePath() + " ... " + tempDir.delete());
		} else {
			System.out.println("File will be  deleted: "
					+ tempDir.getAbsolutePath() + " ... " + tempDir.delete());
		} // if File
	}
	
	/**
	 * Responsible to put together all methods needed to create the new SDA file.
	 * 
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * 
	 */
	public void collectAllMethods740() throws IOException,
			ParserConfigurationException, SAXException {
		// create folders for .sda
		createSDAFolders();
		
		// copy the jar files to sda/lib
		copyJARFiles();
		
		// create MANIFEST.MF
		createManifestMF();

		// create primary-lib-dd.xml
		createPrimaryLibraryXML();
		
		// create META-INF/SAP_MANIFEST.MF
		createSAPManifestMF();
		
		// create META-INF/buildinfo.xml
		createBuildInfo();
		
		// create server/provider.xml
		createServerContent();					
		
		// modify server/provider.xml
		updateProviderXMLFile();
	}

	/**
	 * Arguments: jar directory, output directory, name of the .sda file
	 */
	public static void main(String[] argv) throws IOException,
			ParserConfigurationException, SAXException {
		// initialise paths
		SDAMaker_v740_create_axisproviderlibSDA genSDA = new SDAMaker_v740_create_axisproviderlibSDA(
				argv[0], argv[1], argv[2]);
		// The order matters. provider.xml can only be updated after the jars are in lib and the
		// template has been copied into server. updateSAPManifestMF is not part of this sequence,
		// so SAP_MANIFEST.MF keeps the template text.
		genSDA.collectAllMethods740();		
		// argv[2] is used only here, as the file name of the archive inside argv[1]. All three
		// arguments are required; fewer than three causes an ArrayIndexOutOfBoundsException.
		genSDA.sdaDir(argv[1] + File.separator + argv[2]);

	}
}
