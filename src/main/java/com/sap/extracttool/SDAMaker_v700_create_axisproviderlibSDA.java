/*
 * Builds a zip archive from a directory of library files plus descriptor resources bundled on the
 * classpath under /resources/700. main passes a source directory, an output directory and an
 * archive name. collectAllMethods700 creates a staging folder under the output directory, copies
 * the source files into its root and the bundled resources into META-INF, server and
 * server/descriptors. It then rewrites server/provider.xml so it lists the copied files. sdaDir
 * zips the staging tree into the output directory and deletes the staging folder. tempDir,
 * meta_inf and server are set only by createSDAFolders, so that step must run before all others.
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
 * This class is to create the axis provider lib sda from the 700 resources 
 */
public class SDAMaker_v700_create_axisproviderlibSDA {
	static String axisProvlib="aii_af_axisprovider.sda";
	
	
	ZipEntry zipVar;
	String strSCA;
	
	String axisLibDir;
	String outputDir;
	String tempDir;
	String meta_inf;
	String server;
	


	/**
	 * Only the source and output directories are stored; the archive name reaches sdaDir as a path
	 * built in main.
	 */
	public SDAMaker_v700_create_axisproviderlibSDA(String dir, String output, String sdaName){
		this.axisLibDir = dir;
		this.outputDir = output;
		
	}
	
	
	public void createSDAFolders() {
		// The folder name is "temp" followed by the current millisecond count, so repeated runs in
		// the same output directory stage into separate folders.
		tempDir = outputDir + File.separator + "temp" + System.currentTimeMillis();
		
		File temp = new File(tempDir);
		
		if(!temp.isFile()) {//if temp is not a regular file
			// mkdirs also creates a missing output directory above the staging folder.
			temp.mkdirs();
			System.out.println("Temp output directory:  " + temp + " " + "created");
			
			// The META-INF and server paths are assigned only inside this branch; every later step
			// builds its target paths from them.
			meta_inf = tempDir + File.separator + "META-INF";
			File mfile = new File(meta_inf);
			if(!mfile.isFile()) {
				mfile.mkdirs();
				System.out.println("META-INF directory:  " + meta_inf + " " + "created");
			}
			
			server =  tempDir + File.separator + "server";
			File sfile = new File(server);
			if(!sfile.isFile()) {
				sfile.mkdirs();
				System.out.println("Server directory:  " + server + " " + "created");
			}
			
			return;
		}
		
	}


	public void copyJARFiles() throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
	
		File jfile = new File(axisLibDir);
		
		if(jfile.exists() && jfile.isDirectory()) {
			
			// list returns subdirectory names as well as file names. Each name is copied flat into
			// the staging root, next to META-INF and server. A subdirectory cannot be opened as a
			// stream, so its FileNotFoundException is printed and the loop moves on to the next
			// name.
			String[] jfilenames = jfile.list();
			
			for(int i=0;i<jfilenames.length;i++) {
				
				try {
					fis = new FileInputStream(jfile+File.separator+jfilenames[i]);
					fos = new FileOutputStream(tempDir+File.separator+jfilenames[i]);
					
					System.out.println("Copy " + jfile + File.separator + jfilenames[i] + "  to " + tempDir + File.separator + jfilenames[i]);
					byte[] buffer = new byte[8192];
					int read;
					int total = 0;
					// read returns -1 at end of stream, so the loop ends there. total only feeds
					// the log line.
					while((read=fis.read(buffer))>0) {
						total += read;
						fos.write(buffer,0,read);
					}
					
					System.out.println("Copied "+total+" bytes ...");
					
				}catch(FileNotFoundException e) {
					e.printStackTrace();
				}finally {
					try {
						// Both streams are closed after each name, because the next iteration
						// replaces fis and fos.
						if(fis!=null) fis.close();
						if(fos!=null) fos.close();
					}catch(Exception e) {
						e.printStackTrace();
					}
					
				}
			
			}
			
			return;
		}
		
		// A missing source directory is only reported, so the pipeline continues and the archive
		// holds no library files.
		System.out.println(jfile + " not exist or not directory!");
	}


	public void createManifestMF() throws IOException {
		try {
			// The last array element is the target file name, while the resource path is a
			// separate literal. Both must change together.
			String[] mf700 = new String[] {"resources","700","MANIFEST.MF"};
			
			// The leading slash resolves the path from the classpath root. A missing resource
			// gives null; the method then prints a message and returns without throwing, so the
			// archive simply lacks this file.
			InputStream mfm = this.getClass().getResourceAsStream("/resources/700/MANIFEST.MF");
			
			if(mfm!=null) {
				System.out.println("Adding " + "resources/700/MANIFEST.MF to the SDA");
				
				String fileName = mf700[mf700.length-1];
				String manifestmf = meta_inf + File.separator + fileName;
				
				System.out.println("manifestmf is:" + manifestmf);
				
				File myFile = new File(manifestmf);//manifest file
				
				// createNewFile returns false when the file already exists. FileOutputStream
				// truncates it either way, so the copy always starts from an empty file.
				myFile.createNewFile();//create a new manifest file
				
				if(myFile.exists() && !myFile.isDirectory()) {//valid file	
					FileOutputStream fo = new FileOutputStream(myFile);//output stream
					
					byte[] buffer = new byte[1024];
					
					int read;
					
					while((read=mfm.read(buffer))>0) {
						fo.write(buffer,0,read);
					}
					
					fo.close();
					mfm.close();
					
					System.out.println("\nManifestMF is created ........");
						
				} else {
					System.out.println(myFile + " not exists ot not directory");
					return;
				}
			} else {
				System.out.println("Error opening "+ "resources/700/MANIFEST.MF");
				return;
			}
		} catch(IOException e) {
			e.printStackTrace();
			// Rethrowing after printing makes collectAllMethods700 stop at the first failed copy.
			throw e;
		}
		
	}


	/**
	 * Uses the same copy pattern as createManifestMF, placing the primary library descriptor
	 * resource in META-INF.
	 */
	public void createPrimaryLibraryXML() throws IOException {
		try {
			String [] pxml700 = new String[]{"resources","700","primary-library-sda-dd.xml"};
			InputStream mpxml = this.getClass().getResourceAsStream("/resources/700/primary-library-sda-dd.xml");
			
			if(mpxml!=null) { 
				System.out.println("Adding " + "resources/700/primary-library-sda-dd.xml to the SDA");
				
				String fileName = pxml700[pxml700.length-1];
				String primarylib = meta_inf + File.separator + fileName;
				
				System.out.println("primarylib is:" + primarylib);
				
				File myFile = new File(primarylib);//primary library descriptor
				
				myFile.createNewFile();//create a new primary library descriptor
				
				if(myFile.exists() && !myFile.isDirectory()) {//valid file	
					FileOutputStream fo = new FileOutputStream(myFile);//output stream
					
					byte[] buffer = new byte[1024];
					
					int read;
					
					while((read=mpxml.read(buffer))>0) {
						fo.write(buffer,0,read);
					}
					
					fo.close();
					mpxml.close();
					
					System.out.println("\n primarylib is created ........");
						
				} else {
					System.out.println(myFile + " not exists ot not directory");
					return;
				}
			} else {
				System.out.println("Error opening "+ "resources/700/primary-library-sda-dd.xml");
				return;
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	}


	/**
	 * Uses the same copy pattern, placing the second manifest resource into META-INF next to
	 * MANIFEST.MF.
	 */
	public void createSAPManifestMF() throws IOException {
		try {
			String[] sapmf700 = new String[] {"resources","700","SAP_MANIFEST.MF"};
			
			InputStream msap = this.getClass().getResourceAsStream("/resources/700/SAP_MANIFEST.MF");
			
			if(msap!=null) {
				System.out.println("Adding " + "resources/700/SAP_MANIFEST.MF to the SDA");
				
				String fileName = sapmf700[sapmf700.length-1];
				String sap_manifestmf = meta_inf + File.separator + fileName;
				
				System.out.println("SAP_MANIFEST is:" + sap_manifestmf);
				
				File myFile = new File(sap_manifestmf);//SAP manifest file
				
				myFile.createNewFile();//create a new SAP manifest file
				
				if(myFile.exists() && !myFile.isDirectory()) {//valid file	
					FileOutputStream fo = new FileOutputStream(myFile);//output stream
					
					byte[] buffer = new byte[1024];
					
					int read;
					
					while((read=msap.read(buffer))>0) {
						fo.write(buffer,0,read);
					}
					
					fo.close();
					msap.close();
					
					System.out.println("\n primarylib is created ........");
						
				} else {
					System.out.println(myFile + " not exists ot not directory");
					return;
				}
			} else {
				System.out.println("Error opening "+ "resources/700/SAP_MANIFEST.MF");
				return;
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	}


	public void createDescriptorsContent() throws IOException {
		try {
			String[] logconfig700 = new String[] {"resources","700","log-configuration.xml"};
			InputStream logCon = this.getClass().getResourceAsStream("/resources/700/log-configuration.xml");
			
			if(logCon!=null) {
				System.out.println("Adding " + "resources/700/log-configuration.xml to the SDA");
				
				// The descriptors subfolder is created here, only when this resource is found,
				// rather than in createSDAFolders.
				String dirName = "descriptors";
				String descriptorsLoc = server + File.separator + dirName;
				
				File descriptors = new File(descriptorsLoc);
				if(!descriptors.isFile()) {
					descriptors.mkdirs();
					System.out.println("Log Configuration directory:  " + descriptorsLoc + " " + "created");
				}
				
				//create log-configuration.xml
				
				String fileName = logconfig700[logconfig700.length-1];
				String logConfig = descriptorsLoc + File.separator + fileName;
				
				File myFile = new File(logConfig);//log configuration file
				
				myFile.createNewFile();//create a new log configuration file
				if(myFile.exists() && !myFile.isDirectory()) {//valid file	
					FileOutputStream fo = new FileOutputStream(myFile);//output stream
					
					byte[] buffer = new byte[1024];
					
					int read;
					
					while((read=logCon.read(buffer))>0) {
						fo.write(buffer,0,read);
					}
					
					fo.close();
					logCon.close();
					
					System.out.println("\n primarylib is created ........");
						
				} else {
					System.out.println(myFile + " not exists ot not directory");
					return;
				}
				
			} else {
				System.out.println("Error opening "+ "resources/700/log-configuration.xml");
				return;
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	}


	/**
	 * Places provider.xml directly under server. updateProviderXMLFile rewrites this exact file,
	 * so this step must run first.
	 */
	public void createServerContent() throws IOException {
		try {
			String[] sc700 = new String[] {"resources","700","provider.xml"};
			InputStream sCon = this.getClass().getResourceAsStream("/resources/700/provider.xml");
			
			if(sCon!=null) {
				System.out.println("Adding " + "resources/700/provider.xml to the SDA");
			
				String fileName = sc700[sc700.length-1];
				String server_content = server + File.separator + fileName;
				
				System.out.println("provider xml is:" + server_content);
				
				File myFile = new File(server_content);//provider descriptor
				
				myFile.createNewFile();//create a new provider descriptor
				
				if(myFile.exists() && !myFile.isDirectory()) {//valid file	
					FileOutputStream fo = new FileOutputStream(myFile);//output stream
					
					byte[] buffer = new byte[1024];
					int numbytes;
					while((numbytes=sCon.read(buffer))>0) {
						fo.write(buffer,0,numbytes);
					}
					
					fo.close();
					sCon.close();
					
					System.out.println("\n provider xml is created ........");
						
				} else {
					System.out.println(myFile + " not exists ot not directory");
					return;
				}
			} else {
				System.out.println("Error opening "+ "resources/700/provider.xml");
				return;
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	}


	/**
	 * Backs provider.xml up line by line, then reads the backup into one string. The <jars> list
	 * is spliced in after </references>, the result is written over provider.xml and the backup is
	 * deleted. For copied files a.jar and b.jar, the inserted block is a <jars> line, then
	 * "<jar-name>a.jar</jar-name>" and "<jar-name>b.jar</jar-name>", then </jars>. The order
	 * follows File.list.
	 */
	public void updateProviderXMLFile() throws ParserConfigurationException, SAXException, IOException {
		String provider700 = "provider.xml";
		
		String filePath = server + File.separator + provider700;
		String fileOld = "provider_old.xml";
		
		BufferedReader reader = null;
		PrintWriter writer = null;
		String eachLine = null;
		File prov = new File(filePath);
		
		if(prov.exists() && !prov.isDirectory()) {//if provider.xml is a regular file
			String filepathbak = server + File.separator + fileOld;
			
			File bak = new File(filepathbak);
			if(!bak.exists() || bak.isDirectory()) {
				System.out.println(bak + " not exists or not directory");
			}
			
			System.out.println(prov + " exists!");
			
			// Copying through readLine and println rewrites every line ending as the platform
			// separator.
			reader = new BufferedReader(new FileReader(prov));
			writer = new PrintWriter(new FileOutputStream(bak));
			
			while((eachLine=reader.readLine())!=null) {
				writer.println(eachLine);
			}
			
			writer.flush();
			reader.close();//read provider.xml
			writer.close();//write provider_old.xml
			
			File tFile = new File(tempDir);
			// The staging root also holds the META-INF and server folders. The isFile test below
			// keeps only the regular files copied from the source directory.
			String[] jarsName = tFile.list();
			
			String lineSep = System.getProperty("line.separator");
			String str = "  <jars>" + lineSep;
			
			//rewrite provider.xml from the backup copy
			reader = new BufferedReader(new FileReader(bak));
			writer = new PrintWriter(new FileOutputStream(prov));
			
			File jname = null;
			
			for(int i=0;i<jarsName.length;i++) {
				System.out.println("jar names are :" + jarsName[i]);
				jname = new File(tFile.getPath() + File.separator + jarsName[i]);
				
				if(jname.isFile()) {
					System.out.println("adding to provider.xml --- " + jname);
					str += "   <jar-name>" + jarsName[i] + "</jar-name>" + lineSep;
				}
			}
			
			str += "  </jars>" + lineSep;
			
			StringBuilder sb = new StringBuilder();
			
			try {
					while((eachLine=reader.readLine())!=null) {
						sb.append(eachLine).append(lineSep);
					}
					
					// With (?s), ".*" crosses lines, and because it is greedy it runs to the last
					// </provider-descriptor>. Everything after the first </references> is
					// replaced, so any existing jars block is dropped. If either tag is absent,
					// nothing matches and the file is written back unchanged. quoteReplacement
					// keeps "$" or "\" in file names literal.
					eachLine = sb.toString().replaceFirst("(?s)</references>.*</provider-descriptor>", 
							Matcher.quoteReplacement("</references>" + lineSep + str + "</provider-descriptor>" + lineSep));
					
					writer.println(eachLine);
					writer.flush();
					
			}catch(FileNotFoundException e) {
				e.printStackTrace();
			}finally {
				if(reader!=null)  {
					reader.close();
					
				}
				if(writer!=null) writer.close();
			}	
			
			//delete bak file
			bak.delete();
			
			return;
		}
		
		// A missing provider.xml is only reported, and the method returns normally.
		System.out.println(prov + " not exists ot not directory");
		
	}


	/**
	 * Entry names are relative to the staging root, so the archive root holds META-INF, server and
	 * the copied files. The staging folder is deleted only after the archive closes without error;
	 * on an IOException it stays on disk and the exception is rethrown.
	 */
	public void sdaDir(String out) throws IOException {
		File indir = new File(tempDir);
		
		ZipOutputStream zout = null;
		
		if(!indir.isDirectory()) {
			System.err.println(indir + " is not a directory");
		}
		
		try {
			zout = new ZipOutputStream(new FileOutputStream(out));//write to out
			System.out.println(">>>>Creating : " + out);
			
			addItemsInSDA("", indir, zout);
			zout.close();
			
			deleteTempFile (new File(tempDir));
			return;
			
		}catch(IOException e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
			throw e;
		}finally {
			if(zout!=null) zout.close();
		}
		
	}

	
	/**
	 * Recurses depth-first. name is the entry prefix, empty at the staging root. Only files get
	 * entries, so an empty folder leaves nothing in the archive.
	 */
	public void addItemsInSDA(String name, File indir, ZipOutputStream zout) throws IOException {
		File[] fil = indir.listFiles();//list all files in the directory
		
		
		int count = 0;
		byte[] buffer = new byte[1024];
		
		FileInputStream fin = null;
		
		System.out.println("Adding direcory "+name+" from " + indir);
		
		for(int i=0;i<fil.length;i++) {//go thru all files in the dir 
			if(!fil[i].isDirectory()) {
				System.out.println("Adding file " + fil[i].getName());
				fin = new FileInputStream(fil[i]);//fil[i] is the input
				
				// The prefix is joined with "/" rather than File.separator, because zip entry
				// names use forward slashes. Example: log-configuration.xml under
				// server/descriptors becomes the entry "server/descriptors/log-configuration.xml".
				zout.putNextEntry(new ZipEntry(name+(name.equals("")?"":"/") + fil[i].getName()));
				/*if file within a folder, get the folder name in addition with "/" to it*/
				
				while((count=fin.read(buffer))>0) {
					zout.write(buffer, 0, count);
				}
				zout.closeEntry();
				fin.close();
				
			} else {
				addItemsInSDA(name+(name.equals("")?"":"/")+ fil[i].getName(), fil[i], zout);
				
			}
		}
		
	}


	/**
	 * Children are deleted before their folder because File.delete fails on a non-empty directory.
	 * Each delete result is only printed, never checked.
	 */
	public void deleteTempFile(File tempFile) throws IOException {
		System.out.println("Deleteing " + tempFile.getAbsolutePath() + " .. exists=" + tempFile.exists());
		
		if(tempFile.isFile()) {// if it is single file, then delete it
			System.out.println("File will be  deleted: " + tempFile.getAbsolutePath() + " ... " + tempFile.delete());
			return;	
		}
		
		//if not a single file, it is a directory, go through it
		File[] fil = tempFile.listFiles();
		
		for(int i=0;i<fil.length;i++){
			deleteTempFile(fil[i]);
		}
		
		System.out.println("Directory will be  deleted: " + tempFile.getAbsolutePath() + " ... " + tempFile.delete());
		
	}

	/**
	 * The order is required. createSDAFolders sets the paths. The library files must be copied and
	 * provider.xml created before updateProviderXMLFile lists the files and edits that descriptor.
	 */
	public void collectAllMethods700() throws IOException, ParserConfigurationException, SAXException {
		createSDAFolders();
		copyJARFiles();
		createManifestMF();
		createPrimaryLibraryXML();
		createSAPManifestMF();
		createDescriptorsContent();
		createServerContent();
		updateProviderXMLFile();
	}

	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
		
		
		// args[0] is the source directory, args[1] the output directory and args[2] the archive
		// file name. The archive is written in the output directory, beside the staging folder
		// rather than inside it, so it is not zipped into itself.
		SDAMaker_v700_create_axisproviderlibSDA sda700 = new SDAMaker_v700_create_axisproviderlibSDA(args[0], args[1], args[2]);
		sda700.collectAllMethods700();
		sda700.sdaDir(args[1]+File.separator+args[2]);

		
		
	}

}
