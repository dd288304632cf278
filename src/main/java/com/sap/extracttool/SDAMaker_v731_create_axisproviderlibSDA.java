/*
 * Builds a deployable archive: createSDAFolders makes a uniquely named staging tree under the
 * output directory with META-INF, server and lib subfolders. The next steps copy every entry of
 * the library directory into lib and copy bundled classpath resources into META-INF and server.
 * Then provider.xml is rewritten to list the copied jars, and sdaDir zips the tree and deletes it.
 * The fields tempDir, meta_inf, server and lib are shared paths set by createSDAFolders, so that
 * method must run before any other step, as collectAllMethods731 and main arrange.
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
 * 实现 PI7.31 JAR的收集,并生成新的SDA
 * 
 */
public class SDAMaker_v731_create_axisproviderlibSDA {
	static final String axisProvlib = "com.sap.aii.af.axisproviderlib.sda";
	String strSCA;
	/**
	 * Source directory; every name it lists is copied into the staging lib folder.
	 */
	String axisLibDir;
	/**
	 * Parent directory of the staging tree; main also writes the finished archive here.
	 */
	String outputDir;
	/**
	 * Root of the staging tree; set by createSDAFolders, zipped by sdaDir and then deleted.
	 */
	String tempDir;
	/**
	 * Paths of the META-INF, server and lib subfolders; null until createSDAFolders has run.
	 */
	String meta_inf;
	String server;
	String lib;
	ZipEntry zipVar;

	/**
	 * sdaName is not stored; main passes the archive name to sdaDir directly instead.
	 */
	public SDAMaker_v731_create_axisproviderlibSDA(String axisLibDir,String outputDir,String sdaName) {
		this.axisLibDir=axisLibDir;
		this.outputDir=outputDir;
	}

	/**
	 * 建立SDA包目录
	 * 
	 * 
	 */
	public void createSDAFolders() {
		// The millisecond-count suffix gives each run its own staging directory, so earlier
		// leftovers are not mixed in.
		tempDir=outputDir+File.separator+"temp"+System.currentTimeMillis();

		File tempFile = new File(tempDir);
		// Only a plain file already at this path skips creation, and then meta_inf, server and lib
		// stay null; mkdirs also creates outputDir itself when it is missing.
		if (!tempFile.isFile()) {
			tempFile.mkdirs();
			System.out.println("Temp output directory:  " + tempFile + " " + "created");

			meta_inf = tempDir + File.separator + "META-INF";
			File meta_infFile = new File(meta_inf);
			if (!meta_infFile.isFile()) {
				meta_infFile.mkdirs();
				System.out.println("META-INF directory:  " + meta_inf + " " + "created");
			}

			server = tempDir + File.separator + "server";
			File serverFile = new File(server);
			if (!serverFile.isFile()) {
				serverFile.mkdirs();
				System.out.println("Server directory:  " + server + " " + "created");
			}

			lib = tempDir + File.separator + "lib";
			File libFile = new File(lib);
			if (!libFile.isFile()) {
				libFile.mkdirs();
				System.out.println("Lib directory:  " + lib + " " + "created");
			}
		}
	}

	/**
	 *将axisLibDir目录中的JAR包拷贝到 SDA包lib目录
	 *
	 * @throws IOException
	 */
	public void copyJARFiles() throws IOException {
		FileInputStream jarFileSource = null;
		FileOutputStream jarFileDestination = null;

		// Rebuilt from tempDir, so createSDAFolders must have set tempDir first.
		lib = tempDir + File.separator + "lib";
		File axisLibFile = new File(axisLibDir);
		if (axisLibFile.exists() && axisLibFile.isDirectory()) {
			// list returns every entry name, subdirectories included; opening a subdirectory as a
			// stream throws FileNotFoundException, which is printed so the loop moves on to the
			// next name.
			String[] jarFileNames = axisLibFile.list();
			for (int i = 0; i < jarFileNames.length; ++i){
				try {
					jarFileSource = new FileInputStream(axisLibFile + File.separator + jarFileNames[i]);
					jarFileDestination = new FileOutputStream(lib + File.separator + jarFileNames[i]);
					System.out.println("Copy " + axisLibFile + File.separator + jarFileNames[i] + "  to " + lib + File.separator + jarFileNames[i]);
					// byteCount only feeds the log line; for example a 20000-byte file is read as
					// chunks of 8192, 8192 and 3616.
					byte[] buffer = new byte[8 * 1024];
					int count = 0;
					int byteCount = 0;
					while ((count = jarFileSource.read(buffer)) > 0) {
						byteCount = byteCount + count;
						jarFileDestination.write(buffer, 0, count);
					}
					System.out.println("Copied " + byteCount + " bytes ...");
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				} finally {
					try {
						if (jarFileSource != null) {
							jarFileSource.close();
						}
						if (jarFileDestination != null) {
							jarFileDestination.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			System.out.println(axisLibFile + " not exist or not directory!");
		}
	}

	/**
	 * 复制MANIFEST.MF到SDA目录中
	 * 
	 * @throws IOException
	 */
	public void createManifestMF() throws IOException {
		try {
			//create InputStream to read from resources folder...
			InputStream in = this.getClass().getResourceAsStream("/resources/731/MANIFEST.MF");
			if (in==null)
			{
				System.out.println("Error opening resources/731/MANIFEST.MF");
				return;
			}
			else
			{
				System.out.println("Adding resources/731/MANIFEST.MF to the SDA");
				String outputFile = "MANIFEST.MF";
				// Depends on meta_inf set by createSDAFolders.
				String manifestmf = meta_inf + File.separator + outputFile;
				System.out.println("manifestmf is:" + manifestmf);

				File manifestmfFile = new File(manifestmf);
				// createNewFile returns false if the file already exists; the FileOutputStream
				// below truncates it either way.
				manifestmfFile.createNewFile();
				if (manifestmfFile.exists() && !manifestmfFile.isDirectory()) {
					FileOutputStream fileout = new FileOutputStream(manifestmfFile);	
					byte buffer[] = new byte[1024];
					int bytes = 0;
					while((bytes = in.read(buffer)) >0) {
						fileout.write(buffer,0,bytes);
					}
					fileout.close();
					in.close();
					System.out.println("\nManifestMF is created ........");
				} else {
					System.out.println(manifestmfFile + " not exists ot not directory");
				}
			}
		} catch (IOException ex) {
			 ex.printStackTrace();
			 throw ex;
		}
		
	}

	/**
	 * 复制primary-lib-dd.xml到SDA目录中
	 * 
	 * @throws IOException
	 */
	public void createPrimaryLibraryXML() throws IOException {
		try {
			//create InputStream to read from resources folder...
			InputStream in = this.getClass().getResourceAsStream("/resources/731/primary-lib-dd.xml");
			if (in==null)
			{
				System.out.println("Error opening resources/731/primary-lib-dd.xml");
				return;
			}
			else
			{
				System.out.println("Adding resources/731/primary-lib-dd.xml to the SDA");				
				String outputFile = "primary-lib-dd.xml";
				String primarylib = meta_inf + File.separator + outputFile;
				System.out.println("primarylib is:" + primarylib);

				File primarylibFile = new File(primarylib);
				primarylibFile.createNewFile();
				if (primarylibFile.exists() && !primarylibFile.isDirectory()) {
					FileOutputStream fileout = new FileOutputStream(primarylibFile);
					byte buffer[] = new byte[1024];
					int bytes = 0;
					while((bytes = in.read(buffer)) >0) {
						fileout.write(buffer,0,bytes);
					}
					fileout.close();
					in.close();					
					System.out.println("\n primarylib is created ........");
				} else {
					System.out.println(primarylibFile + " not exists ot not directory");
				}				
			}			
		} catch (IOException ex) {
			 ex.printStackTrace();
			 throw ex;
		}
	
		
	}

	/**
	 * 复制SAP_MANIFEST.MF到SDA目录中
	 * 
	 * @throws IOException
	 * 
	 */
	public void createSAPManifestMF() throws IOException {
		try {
			//create InputStream to read from resources folder...
			InputStream in = this.getClass().getResourceAsStream("/resources/731/SAP_MANIFEST.MF");
			if (in==null)
			{
				System.out.println("Error opening resources/731/SAP_MANIFEST.MF");
				return;
			}
			else
			{				
				System.out.println("Adding resources/731/SAP_MANIFEST.MF to the SDA");				
				String outputFile = "SAP_MANIFEST.MF";
				String SAPManifest = meta_inf + File.separator + outputFile;
				System.out.println("SAP_MANIFEST is:" + SAPManifest);

				File SAPManifestFile = new File(SAPManifest);
				SAPManifestFile.createNewFile();
				if (SAPManifestFile.exists() && !SAPManifestFile.isDirectory()) {
					FileOutputStream fileout = new FileOutputStream(SAPManifestFile);	
					byte buffer[] = new byte[1024];
					int bytes = 0;
					while((bytes = in.read(buffer)) >0) {
						fileout.write(buffer,0,bytes);
					}
					fileout.close();
					in.close();
					System.out.println("\n primarylib is created ........");
				} else {
					System.out.println(SAPManifestFile + " not exists ot not directory");
				}				
			}			
		} catch (IOException ex) {
			 ex.printStackTrace();
			 throw ex;
		}	
	}

	
	/**
	 * 复制buildinfo.xml到SDA目录中
	 * 
	 * @throws IOException
	 */
	public void createBuildInfo() throws IOException {
		try {
			
			//create InputStream to read from resources folder...
			InputStream in = this.getClass().getResourceAsStream("/resources/731/buildinfo.xml");
			if (in==null)
			{
				System.out.println("Error opening resources/731/buildinfo.xml");
				return;
			}
			else
			{				
				System.out.println("Adding resources/731/buildinfo.xml to the SDA");				
				String outputFile = "buildinfo.xml";
				String buildinfo = meta_inf + File.separator + outputFile;
				System.out.println("buildinfo is:" + buildinfo);

				File buildinfoFile= new File(buildinfo);
				buildinfoFile.createNewFile();
				if (buildinfoFile.exists() && !buildinfoFile.isDirectory()){
					FileOutputStream fileout = new FileOutputStream(buildinfoFile);	
					byte buffer[] = new byte[1024];
					int bytes = 0;
					while((bytes = in.read(buffer)) >0) {
						fileout.write(buffer,0,bytes);
					}
					fileout.close();
					in.close();
					System.out.println("\n primarylib is created ........");
				} else{
					System.out.println(buildinfoFile + " not exists ot not directory");
				}				
			}			
		} catch (IOException ex) {
			 ex.printStackTrace();
			 throw ex;
		}	
	}


	/**
	 * 复制provider.xml到SDA目录中
	 * 
	 * @throws IOException
	 */
	public void createServerContent() throws IOException{
		try {
				//create InputStream to read from resources folder...
			InputStream in = this.getClass().getResourceAsStream("/resources/731/provider.xml");		
			if (in==null)
			{
				System.out.println("Error opening resources/731/provider.xml");
				return;
			}else{
				System.out.println("Adding resources/731/provider.xml to the SDA");				
				String outputFile = "provider.xml";
				String providerXml =  server + File.separator + outputFile;
				System.out.println("provider xml is:" + providerXml);
				
				File providerXmlFile = new File(providerXml);
				providerXmlFile.createNewFile();
				if (providerXmlFile.exists() && !providerXmlFile.isDirectory()){
					FileOutputStream fileout = new FileOutputStream(providerXmlFile);
					byte buffer[] = new byte[1024];
					int bytes = 0;
					while((bytes = in.read(buffer)) >0) {
						fileout.write(buffer,0,bytes);
					}
					fileout.close();
					in.close();					
					System.out.println("\n provider xml is created ........");
				} else{
					System.out.println(providerXmlFile + " not exists ot not directory");
				}			
			}			
		} catch (IOException ex) {
		 ex.printStackTrace();
		 throw ex;
	}	
}

	
	/**
	 * 给provider.xml中添加标签 <jar-name>
	 * 
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public void updateProviderXMLFile() throws ParserConfigurationException,
			SAXException, IOException {

		String providerFileName = "provider.xml";
		String providerFileAbsName = server + File.separator + providerFileName;

		// Scratch copy kept beside provider.xml in the server folder while it is rewritten.
		String tempFileName = "provider_old.xml";
		BufferedReader br = null;
		PrintWriter pw = null;
		String line = null;

		File f1 = new File(providerFileAbsName);

		// If the provider.xml copy did not happen, for example because its resource was missing,
		// the method only logs.
		if (f1.exists() && !f1.isDirectory()) {
			String sdatempFileName = server + File.separator + tempFileName;
			File f2 = new File(sdatempFileName);
			// The scratch file normally does not exist yet, so this message usually prints; it is
			// informational only and FileOutputStream creates the file.
			if (!f2.exists() || f2.isDirectory()) {
				System.out.println(f2 + " not exists or not directory");
			}
			System.out.println(f1 + " exists!");

			// First pass copies provider.xml into the scratch file, so provider.xml can be
			// reopened for writing (and truncated) while the second pass reads from the scratch
			// copy.
			br = new BufferedReader(new FileReader(f1));
			pw = new PrintWriter(new FileOutputStream(f2));
			// Copy the original file to the temporary file
			while ((line = br.readLine()) != null) {
				pw.println(line);
			}
			pw.flush();

			br.close();
			pw.close();

			/*
			 * Add the jars element to provider.xml
			 */
			File libDir = new File(lib);
			// Lists the staging lib folder filled by copyJARFiles; only plain files get an entry,
			// in whatever order list returns.
			String[] jarNames = libDir.list();

			String lineSeparator = System.getProperty("line.separator");
			
			// For lib holding a.jar and b.jar the block becomes "  <jars>", "
			// <jar-name>lib/a.jar</jar-name>", "   <jar-name>lib/b.jar</jar-name>", "  </jars>",
			// each followed by the platform line separator.
			String jarLine = "  <jars>" + lineSeparator;

			br = new BufferedReader(new FileReader(f2));
			pw = new PrintWriter(new FileOutputStream(f1));

			File jarFile=null;
			for (int n = 0; n < jarNames.length; n++) {
				System.out.println("jar names are :"+jarNames[n]);
				jarFile = new File(libDir.getPath() + File.separator + jarNames[n]);
				if (jarFile.isFile()) {
					System.out.println("adding to provider.xml --- " + jarFile);
					jarLine = jarLine + "   <jar-name>lib/" + jarNames[n]+ "</jar-name>" + lineSeparator;

				}
			}
			jarLine = jarLine + "  </jars>" + lineSeparator;

			// Read the temporary copy and write it back with the jars element
			// replacing everything after </references>
			StringBuilder inputStringBuilder = new StringBuilder();
			try {
				// Rejoins the scratch copy into one string so a single regex can span lines.
				while ((line = br.readLine()) != null) {
					inputStringBuilder.append(line).append(lineSeparator);
				}
				// (?s) lets the dot match line breaks; the greedy .* spans from the first
				// </references> to the last </provider-descriptor>, so everything between is
				// dropped and replaced by the jars block. Without a </references> tag the text is
				// written back unchanged.
				String dotAll = "(?s)";
				String referencesToEnd = "</references>.*</provider-descriptor>";
				String replaceWith = "</references>" + lineSeparator + jarLine
						+ "</provider-descriptor>" + lineSeparator;
				String originalFileStr = inputStringBuilder.toString();
				String result = originalFileStr.replaceFirst(dotAll
						+ referencesToEnd, Matcher.quoteReplacement(replaceWith));
				// result already ends with a separator, so println leaves one extra blank line at
				// the end.
				pw.println(result);
				pw.flush();

				if (br != null) {
					br.close();
				}
				if (pw != null) {
					pw.close();
				}
				// Delete the temporary copy
				f2.delete();
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} finally {
				// Closing again here is harmless because closing an already closed reader or
				// writer does nothing.
				if (br != null) {
					br.close();
				}
				if (pw != null) {
					pw.close();
				}
			}

		} else {
			System.out.println(f1 + " not exists ot not directory");
		}
	}

	/**
	 * 更新SAP_MANIFEST.MF，将其中的0000替换为0001
	 * 
	 * @throws IOException
	 */
	public void updateSAPManifestMF() throws IOException {
		String manifestFileName = "SAP_MANIFEST.MF";
		String oldValue = "0000";
		String newValue = "0001";

		String tempFileName = "SAP_MANIFEST_old.MF";
		BufferedReader br = null;
		PrintWriter pw = null;
		String line = null;

		String manifestFilePath = meta_inf + File.separator + manifestFileName;
		File f1 = new File(manifestFilePath);
		// A missing file is only logged; the FileReader below then throws FileNotFoundException
		// out of the method.
		if (!f1.exists() || f1.isDirectory()) {
			System.out.println(f1 + " not exists or not directory");
		}
		String sdatempFileName = meta_inf + File.separator + tempFileName;

		File f2 = new File(sdatempFileName);

		// Same two-pass scheme as updateProviderXMLFile: copy to the scratch file, then rewrite
		// the original from it.
		System.out.println(f1 + "exists!");

		br = new BufferedReader(new FileReader(f1));
		pw = new PrintWriter(new FileOutputStream(f2));
		// Copy the original file to the temporary file
		while ((line = br.readLine()) != null) {
			pw.println(line);
		}
		pw.flush();

		br.close();
		pw.close();

		br = new BufferedReader(new FileReader(f2));
		pw = new PrintWriter(new FileOutputStream(f1));
		try {
			while ((line = br.readLine()) != null) {
				int idx = line.indexOf(oldValue);
				// idx > 0 leaves a line untouched when 0000 starts at its first column; otherwise
				// every occurrence is replaced, e.g. "Version: 0000" becomes "Version: 0001".
				// replaceAll reads oldValue as a regex, which is plain digits here.
				if (idx > 0) {
					line = line.replaceAll(oldValue, newValue);
				}
				pw.println(line);
			}
			pw.flush();
			if (br != null) {
				br.close();
			}
			if (pw != null) {
				pw.close();
			}
			// The scratch copy is deleted only after the rewrite completes; on an exception it
			// remains in META-INF and would be zipped too.
			f2.delete();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			if (br != null) {
				br.close();
			}
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * 生成的SDA
	 * 
	 * @param sdaFilePath
	 * @throws IOException
	 */
	public void sdaDir(String sdaFilePath) throws IOException {
		File dir = new File(tempDir);
		ZipOutputStream out = null;
		// 用来压缩jar等文件
		if (!dir.isDirectory()) {
			System.err.println(dir + " is not a directory");
		}
		try {
			// The archive sits in outputDir beside the staging directory, not inside it, so the
			// recursive walk never reads the file being written.
			out = new ZipOutputStream(new FileOutputStream(sdaFilePath));
			System.out.println(">>>>Creating : " + sdaFilePath);
			// An empty prefix makes entry names relative to the staging root, e.g.
			// META-INF/MANIFEST.MF or lib/a.jar.
			addItemsInSDA("", dir, out);
			// Closing first finishes the zip's central directory before the staging tree is
			// removed; the second close in finally does nothing. Deletion happens only on success,
			// so after an IOException the staging tree stays for inspection.
			out.close();
			deleteTempFile(new File(tempDir));
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 通过递归调用将SDA中的所有的内容添加打包进SDA中
	 * 
	 * @param prefix
	 * @param dir
	 * @param out
	 * @throws IOException
	 */
	public void addItemsInSDA(String prefix, File dir, ZipOutputStream out)
			throws IOException {
		// Entries are named with "/" whatever the platform separator, as zip entries require.
		// Directories get no entries of their own, so an empty folder leaves nothing in the
		// archive. Example: at prefix "" the folder lib recurses with prefix "lib", and its file
		// a.jar becomes entry "lib/a.jar".
		File[] files = dir.listFiles();
		int count = 0;
		byte data[] = new byte[1024];
		FileInputStream in = null;

		System.out.println("Adding direcory " + prefix + " from " + dir);
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				System.out.println("Adding file " + files[i].getName());
				in = new FileInputStream(files[i]);
				out.putNextEntry(new ZipEntry(prefix
						+ (prefix.equals("") ? "" : "/") + files[i].getName()));
				// Copies the file in 1024-byte chunks into the current entry; read returns -1 at
				// end, which ends the loop.
				while ((count = in.read(data)) > 0) {
					out.write(data, 0, count);
				}
				out.closeEntry();
				in.close();
			} else {
				addItemsInSDA(
						prefix + (prefix.equals("") ? "" : "/")
								+ files[i].getName(), files[i], out);
			}
		}
	}

	/**
	 * 删除tmp目录下生成的文件
	 * 
	 * @throws IOException
	 * 
	 */
	public void deleteTempFile(File dir) throws IOException {
		// Depth-first: children are removed before their directory because File.delete only
		// removes empty directories; each delete result is printed rather than checked.
		System.out.println("Deleteing " + dir.getAbsolutePath()
				+ " .. exists=" + dir.exists());
		if (dir.isFile()) {
			System.out.println("File will be  deleted: "
					+ dir.getAbsolutePath() + " ... " + dir.delete());
			return;
		}

		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteTempFile(files[i]);
		}
		System.out.println("Directory will be  deleted: "
				+ dir.getAbsolutePath() + " ... " + dir.delete());
	}

	/**
	 * Runs the staging steps in the order they depend on: folders set the paths, lib is filled and
	 * provider.xml copied before updateProviderXMLFile lists the jars into it. Zipping is left to
	 * sdaDir.
	 */
	public void collectAllMethods731() throws IOException,
		ParserConfigurationException, SAXException {
		 createSDAFolders();
		 copyJARFiles();
		 createManifestMF();
		 createPrimaryLibraryXML();
		 createSAPManifestMF();
		 createBuildInfo();
		 createServerContent();
		 updateProviderXMLFile();
	}

	/**
	 * args[0] axis library directory
	 * args[1] kit(SDA's destination)
	 * args[2] created SDA name
	 */
	public static void main(String[] args) throws IOException,
			ParserConfigurationException, SAXException {

		// Expects three arguments (library directory, output directory, archive name); with fewer,
		// indexing args throws ArrayIndexOutOfBoundsException. The archive is written to
		// outputDir/archiveName.
		SDAMaker_v731_create_axisproviderlibSDA sdaMaker = new SDAMaker_v731_create_axisproviderlibSDA(
				args[0], args[1], args[2]);
		sdaMaker.collectAllMethods731();
		sdaMaker.sdaDir(args[1] +File.separator + args[2]);
	}

}
