/*
 * Builds an SDA archive from a directory of jar files by staging a tree on disk and then zipping
 * it. createSDAFolders makes a timestamped temp directory under the output directory, with
 * META-INF, server and lib subdirectories, and stores their paths in fields that every later step
 * reads, so it must run first. The jars are copied into lib, and five bundled classpath resources
 * are copied into META-INF and server. provider.xml is then rewritten to list each regular file in
 * lib. sdaDir zips the temp tree into the archive file and deletes the tree; main drives this
 * order from three command-line arguments.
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

public class SDAMaker_v711_create_axisproviderlibSDA {

	
	
	static final String axisProvlib = "com.sap.aii.af.axisproviderlib.sda";
	String strSCA;
	String axisLibDir;
	String outputDir;
	/**
	 * Staging paths shared by all steps: tempDir, meta_inf and server are set by createSDAFolders,
	 * and lib is set there and again in copyJARFiles. Until then they are null, and any path built
	 * from them begins with "null".
	 */
	String tempDir;
	String meta_inf;
	String server;
	String lib;
	ZipEntry zipVar;

/*Arguments: axis lib directory, output directory, SDA file name (not used here)*/
	public SDAMaker_v711_create_axisproviderlibSDA(String lib, String out, String sdaId){
		
		
		// Only the source and output directories are kept; the staging paths stay null until
		// createSDAFolders runs.
		this.axisLibDir = lib;
		this.outputDir = out;
		
	}

	public void createSDAFolders(){
		// The millisecond timestamp gives each run its own staging directory, e.g. output dir /out
		// yields /out/temp followed by the current millis, so repeated runs into the same output
		// directory do not mix files.
		tempDir = outputDir + File.separator + "temp"+System.currentTimeMillis();
		File file = new File(tempDir);
		
		// The test is !isFile, so an already existing directory still passes and mkdirs just
		// returns false; only a plain file with this name leaves the subdirectory fields unset.
		if(!file.isFile()){
			file.mkdirs();
			System.out.println("Temp output directory:  "+ file + " " + "created");
			
		/*Creating META-INF directory within the temp folder*/
		  meta_inf = tempDir+ File.separator + "META-INF";
		  file = new File(meta_inf);
		   
		 if(!file.isFile()){
		 		file.mkdirs();
		 		System.out.println("META-INF directory:  "+ meta_inf+ " " + "created");
		 }
		 
		 /*Creating server directory within the temp folder*/
		  server = tempDir+ File.separator + "server";
		   file = new File(server);
		   
		 if(!file.isFile()){
		 		file.mkdirs();
		 		System.out.println("Server directory:  "+ server+ " " + "created");
		 }
		 
		 /*Creating lib directory within the temp folder*/	 
		  lib = tempDir + File.separator + "lib";
		  file = new File(lib);
		  
		if(!file.isFile()){
				file.mkdirs();
				System.out.println("Lib directory:  "+ lib + " " + "created");
			}
		}

	}
	
	public void copyJARFiles()throws IOException{
		FileInputStream sourceIn = null;
		FileOutputStream sourceOut = null ;
		byte[] buffer = new byte[8192];
		int cntRead;
		
		/*Copying axisproviderlib jar files to lib directory  within the temp dir*/
		  lib = tempDir + File.separator + "lib";
		  File file = new File(axisLibDir);
		   
		  
		 // A missing or non-directory source only prints a message; no jars are copied, and the
		 // later provider.xml update writes an empty jars block.
		 if(!file.exists() || !file.isDirectory()){
		 		System.out.println(file+ " not exist or not directory!");
		 }
		 else{
			 // list returns bare names, including those of subdirectories; opening a subdirectory
			 // as a stream throws FileNotFoundException, which the catch below prints before the
			 // loop moves on.
			 String[] jarLibs = file.list();
				for(int i=0; i < jarLibs.length; i++){
					try{
						int cntTotalRead = 0;
						sourceIn = new FileInputStream(file+ File.separator + jarLibs[i]);
						sourceOut = new FileOutputStream(lib+ File.separator  + jarLibs[i]);
						System.out.println("Copy "+ file+ File.separator + jarLibs[i]
								+ "  to "+ 
								lib + File.separator + jarLibs[i] );
						
						// read returns -1 at end of file, which ends the loop; cntTotalRead sums
						// the chunks, e.g. a 20000-byte jar is typically read as 8192 + 8192 +
						// 3616 bytes.
						while((cntRead = sourceIn.read(buffer))>0){
							cntTotalRead += cntRead;
							sourceOut.write(buffer, 0, cntRead);
						}
						System.out.println("Copied "+ cntTotalRead+ " bytes ...");
					}
					catch(FileNotFoundException fnfe){
						// Only a file that cannot be opened is skipped; any other IOException
						// leaves the method once the finally block has closed both streams.
						fnfe.printStackTrace();
					}
					finally{
						try{
							if(sourceIn!= null) sourceIn.close();
							if(sourceOut!= null) sourceOut.close();
						}
						catch(Exception e){e.printStackTrace();}
					}
				
				}
		}
		
	
		
	}
	
	/*Creating the Manifest MF File*/
	public void createManifestMF() throws IOException{
		FileOutputStream fileOut = null;
	try{
			
			String errorMsg = "Error opening resources/711/MANIFEST.MF";		
			// The leading slash makes the lookup absolute from the classpath root; if the resource
			// is absent the method returns without creating the file or throwing, and the archive
			// is built without it.
			InputStream in = this.getClass().getResourceAsStream("/resources/711/MANIFEST.MF");
			
			if( in == null){
				System.out.println(errorMsg);
				return;
			}
			
			System.out.println("Adding resources/711/MANIFEST.MF to the SDA");
			String manifestmf = meta_inf+ File.separator + "MANIFEST.MF";
			System.out.println("manifestmf is:"+ manifestmf);
			File outputManifestmf = new File(manifestmf);
					// createNewFile returns false when the file already exists, which does no harm
					// because FileOutputStream truncates and rewrites it; the test below rejects a
					// directory of the same name.
					outputManifestmf.createNewFile();
			if(outputManifestmf.exists() && !outputManifestmf.isDirectory()){
			fileOut = new FileOutputStream(outputManifestmf);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1; an IOException is printed and
			// rethrown to the caller.
			while((len = in.read(buf))>0){
				fileOut.write(buf, 0, len);
			}
			
			fileOut.close();
			in.close();
			System.out.println("\nManifestMF is created ........");
		}else{
			System.out.println(outputManifestmf + " not exists ot not directory");
			return;
		}
	}
		
	catch(IOException ioe){
		ioe.printStackTrace();
		throw ioe;
	}
	}

	
	/*Creating the Primary lib XML  File*/
	public void createPrimaryLibraryXML() throws IOException{
		FileOutputStream fileOut = null;
	try{
			
			String errorMsg = "Error opening resources/711/primary-lib-dd.xml";		
			// Same resource-to-file copy as the manifest step, with META-INF/primary-lib-dd.xml as
			// the target.
			InputStream in = this.getClass().getResourceAsStream("/resources/711/primary-lib-dd.xml");
			
			if( in == null){
				System.out.println(errorMsg);
				return;
			}
			
			System.out.println("Adding resources/711/primary-lib-dd.xml to the SDA");
			String primarylib = meta_inf+ File.separator+ "primary-lib-dd.xml";
			System.out.println("primarylib is:"+primarylib);
			File outputPrimarylib = new File(primarylib);
			outputPrimarylib.createNewFile();
			if(outputPrimarylib.exists() && !outputPrimarylib.isDirectory()){
			fileOut = new FileOutputStream(outputPrimarylib);
			byte[] buffer = new byte[1024];
			int len;
			while((len = in.read(buffer))>0){
				fileOut.write(buffer, 0, len);
			}
			
			fileOut.close();
			in.close();
			System.out.println("\n primarylib is created ........");
		}
		else {
				System.out.println(outputPrimarylib + " not exists ot not directory");
				return;
			}
		}
	
		catch(IOException ioe){
		ioe.printStackTrace();
		throw ioe;
	}
	}
	
	
	/*Creating the SAPManifestMF File*/
	public void createSAPManifestMF() throws IOException{
		FileOutputStream fileOut = null;
	try{
			
			String errorMsg = "Error opening resources/711/SAP_MANIFEST.MF";		
			// Keeps the resource's file name in META-INF, because updateSAPManifestMF reads it
			// from that exact path.
			InputStream in = this.getClass().getResourceAsStream("/resources/711/SAP_MANIFEST.MF");
			
			if(in == null){
				System.out.println(errorMsg);
				return;
			}
			
			System.out.println("Adding resources/711/SAP_MANIFEST.MF to the SDA");
			String manifestSapMF =  meta_inf + File.separator+ "SAP_MANIFEST.MF";
			System.out.println("SAP_MANIFEST is:"+manifestSapMF);
			File outputManifestSapMF = new File(manifestSapMF);
			outputManifestSapMF.createNewFile();
			if(outputManifestSapMF.exists() && !outputManifestSapMF.isDirectory()){
			fileOut = new FileOutputStream(outputManifestSapMF);
			byte[] buffer = new byte[1024];
			int len;
			while((len = in.read(buffer))>0){
				fileOut.write(buffer, 0, len);
			}
			
			fileOut.close();
			in.close();
			System.out.println("\n primarylib is created ........");
		}
		else{
				System.out.println(outputManifestSapMF + " not exists ot not directory");
					return;
				}
			}
			catch(IOException ioe){
				ioe.printStackTrace();
				throw ioe;
		}
	}
	
	/*Creating the BuildInfo XML File*/
	public void createBuildInfo() throws IOException{
		FileOutputStream fileOut = null;
	try{
			
			String errorMsg = "Error opening resources/711/buildinfo.xml";
		
			
			// Same copy, producing META-INF/buildinfo.xml.
			InputStream in = this.getClass().getResourceAsStream("/resources/711/buildinfo.xml");
			if(in == null){
				
				System.out.println(errorMsg);
				return;
			}
			
			System.out.println("Adding resources/711/buildinfo.xml to the SDA");
			String buildInfo =  meta_inf+ File.separator + "buildinfo.xml";
			System.out.println("buildinfo is:"+buildInfo);
			File outputBuildInfo = new File(buildInfo);
			outputBuildInfo.createNewFile();
			if(outputBuildInfo.exists() && !outputBuildInfo.isDirectory()){
				fileOut = new FileOutputStream(outputBuildInfo);
			byte[] buffer = new byte[1024];
			int len;
			while((len = in.read(buffer))>0){
				fileOut.write(buffer, 0, len);
			}
			
			fileOut.close();
			in.close();
			System.out.println("\n primarylib is created ........");
		}
		else {
				System.out.println(outputBuildInfo + " not exists ot not directory");
				return;
			}
		}
		
		catch(IOException ioe){
		ioe.printStackTrace();
		throw ioe;
	}
	}
	
	/*Create provider.xml file*/
	public void createServerContent() throws IOException{
		
		FileOutputStream fileOut = null;
	try{
			String errorMsg = "Error opening resources/711/provider.xml";
			// The target is the server directory, not META-INF; updateProviderXMLFile needs this
			// file and writes nothing without it, so this step must come first.
			InputStream in = this.getClass().getResourceAsStream("/resources/711/provider.xml");
			
			if(in == null){
				System.out.println(errorMsg);
				return;
			}
			
			System.out.println("Adding resources/711/provider.xml to the SDA");
			String serverProvider = server + File.separator + "provider.xml";
			System.out.println("provider xml is:"+ serverProvider);
			File outputServerProvider = new File(serverProvider);
			outputServerProvider.createNewFile();
			if(outputServerProvider.exists() && !outputServerProvider.isDirectory()){
				fileOut = new FileOutputStream(outputServerProvider);
			byte[] buffer = new byte[1024];
			int len;
			while((len = in.read(buffer))>0){
				fileOut.write(buffer, 0, len);
			}
			
			fileOut.close();
			in.close();
			System.out.println("\n provider xml is created ........");
		}
		else{
				System.out.println(outputServerProvider + " not exists ot not directory");
				return;

			}
		}
		
		catch(IOException ioe){
		ioe.printStackTrace();
		throw ioe;
	}
		
		
	}
	
	
	/*updateProviderXMLFILE content*/
	public void updateProviderXMLFile() throws ParserConfigurationException,
			SAXException,IOException {
		
		/*Adding libs to the provider XML file*/
		
		String providerXMLFileName = "provider.xml";
		// Regenerates the jar list in server/provider.xml: the file is first copied to
		// provider_old.xml, then read back from that copy while the original is rewritten with a
		// jars element naming each regular file in lib.
		String providerXMLFilePath = null;
		String providerXMLbackupfile = "provider_old.xml";
		BufferedReader br = null;
		PrintWriter pw = null;
		String line = null;
		providerXMLFilePath = server  + File.separator + providerXMLFileName;
		File providerxmlfile = new File(providerXMLFilePath);
		String backupProviderXMLFilePath = null;
			
		if(providerxmlfile.exists() && !providerxmlfile.isDirectory()){
			
			backupProviderXMLFilePath = server  + File.separator + providerXMLbackupfile;
			providerxmlfile = new File(backupProviderXMLFilePath);
			// The backup normally does not exist yet, so this message is only informational; the
			// FileOutputStream below creates or truncates it either way.
			if(!providerxmlfile.exists() || providerxmlfile.isDirectory()){ 
				System.out.println(providerxmlfile + " not exists or not directory");
			}
			
			
		/*Copying the contents of the existing provider.xml file in to provider_old.xml file*/
			System.out.println(new File(providerXMLFilePath)+" exists!" );
			// println writes the platform line separator, so the backup has uniform line endings
			// whatever the original used.
			br = new BufferedReader(new FileReader(providerXMLFilePath));
			pw = new PrintWriter(new FileOutputStream(providerxmlfile));
			
			while((line=br.readLine())!=null){
				pw.println(line);
			}
			pw.flush();
			br.close();
			pw.close();
			
			/*Get all the jar file names under Lib directory*/
			File libDirectory = new File(lib);
			// lib must be an existing directory here; list returns names in no guaranteed order,
			// so the jar-name order can differ between runs.
			String[] jarFileNames  =libDirectory.list();
			String lineSeparator = System.getProperty("line.separator");
			String jars = "  <jars>"+lineSeparator;
			// Reading from the finished backup is what lets provider.xml be truncated on the next
			// line; opening the writer on the original first would erase its content before it was
			// read.
			br = new BufferedReader(new FileReader(providerxmlfile));
			pw = new PrintWriter(new FileOutputStream(providerxmlfile =  new File(providerXMLFilePath)));
			File childFile = null;
	
			
			for(int i=0; i< jarFileNames.length;i++){
				System.out.println("jar names are :"+ jarFileNames[i]);
				childFile = new File(libDirectory.getPath() + File.separator+ jarFileNames[i]);
				// Subdirectories are skipped; e.g. lib holding a.jar and b.jar yields a jars block
				// with lib/a.jar and lib/b.jar entries, each on its own line.
				if(childFile.isFile()){	
					System.out.println("adding to provider.xml --- "+ childFile);				
					jars = jars +"   <jar-name>lib/"+ jarFileNames[i]+"</jar-name>"+lineSeparator;
				}
			}
			jars = jars+"  </jars>"+lineSeparator;//line separator here
		
			/*Adding the libs to the provider XML file*/
			StringBuilder sb = new StringBuilder();
		try{
			
			while((line = br.readLine()) != null  ){
				sb.append(line).append(lineSeparator);
			}
			
			String doc = sb.toString();
			// (?s) lets . cross line breaks, and the greedy .* runs from the first </references>
			// to the last </provider-descriptor>, so anything between them, including an older
			// jars block, is replaced; if either tag is missing nothing matches and the file is
			// written back unchanged.
			String pattern = "(?s)</references>.*</provider-descriptor>";
			String replacement = "</references>"+lineSeparator+jars+"</provider-descriptor>"+lineSeparator;
			// quoteReplacement keeps any $ or backslash in a jar name literal instead of treating
			// it as a group reference.
			doc = doc.replaceFirst(pattern, Matcher.quoteReplacement(replacement));
			pw.println(doc);
			pw.flush();
			if(br!=null) br.close();
			if(pw!=null) pw.close();
			/*The backup file is only removed after a successful rewrite*/
			providerxmlfile  = new File(backupProviderXMLFilePath);
			providerxmlfile.delete();
		}
		catch(FileNotFoundException fnfe){
			// On this or any other exception provider_old.xml stays on disk, because the delete
			// above is skipped.
			fnfe.printStackTrace();
		}
			finally{
				// Closing again after the success path has no further effect on an already closed
				// reader or PrintWriter.
				if(br!=null) br.close();
				if(pw!=null)pw.close();	
		}
		}
		else{
			// Without provider.xml nothing is written and no backup is made.
			System.out.println(providerxmlfile +" not exists ot not directory");
		}

		

	}
	
	/*updateSapManifestMF MF file*/
	public void updateSAPManifestMF() throws IOException{
		
		
		
		// Bumps the version token in META-INF/SAP_MANIFEST.MF, using the same backup-then-rewrite
		// scheme as the provider.xml update.
		String sapManifestFileName = "SAP_MANIFEST.MF";
		File sapManifestFile = null;
		String sapManifestFilePath = null;
		String backupSapManifestFilePath = null;
		String backupSapManifestFile = "SAP_MANIFEST_old.MF";
		String version2Replace = "0000";
		String replacingVersionWith = "0001";
		BufferedReader br = null;
		PrintWriter pw = null;
		String line = null;
		
		
		sapManifestFilePath = meta_inf + File.separator+ sapManifestFileName;
				sapManifestFile = new File(sapManifestFilePath);
		
		
		// A missing file only prints here; the FileReader below then throws FileNotFoundException
		// out of the method, since it runs outside the try.
		if(!sapManifestFile.exists() || sapManifestFile.isDirectory()){ 
			System.out.println(sapManifestFile + " not exists or not directory");
		}	
		
		backupSapManifestFilePath = meta_inf + File.separator + backupSapManifestFile;	
		
		File backupSapManifestFileOBJ  = new File(backupSapManifestFilePath);
			System.out.println(sapManifestFile+"exists!");
			br = new BufferedReader(new FileReader(sapManifestFilePath));
			pw = new PrintWriter(new FileOutputStream(backupSapManifestFileOBJ));
			
			while((line=br.readLine())!=null){
				pw.println(line);
			}
			pw.flush();
			br.close();
			pw.close();
			
			
			br = new BufferedReader(new FileReader(backupSapManifestFileOBJ));
			pw = new PrintWriter(new FileOutputStream(sapManifestFile));
			
		try{
			while((line=br.readLine())!=null){
				// indexOf > 0 skips lines where 0000 starts at column 0; otherwise replaceAll
				// changes every occurrence on the line, e.g. "x: 0000" becomes "x: 0001" and
				// "x00000" becomes "x00010".
				if(line.indexOf(version2Replace)>0){
					line = line.replaceAll(version2Replace,replacingVersionWith);
				}
				pw.println(line);
				
			}
			pw.flush();
			if(br!=null)br.close();
			if(pw!=null)pw.close();
			// The backup is deleted only after the rewrite completes.
			backupSapManifestFileOBJ.delete();
		}
		catch(FileNotFoundException fnfe){
			fnfe.printStackTrace();
		}
		finally{
			if(br!=null) br.close();
			if(pw!=null) pw.close();
		}	
	
	}

	/**
	 * Zips the whole staging tree into sdaPath, then deletes the tree; tempDir must already be
	 * set. The path main passes is in the output directory, beside the temp directory rather than
	 * inside it, so the archive is never added to itself.
	 */
	public void sdaDir(String sdaPath) throws IOException{
		File tempDirFile = new File(tempDir);
		ZipOutputStream zip = null;
		
		// Only a warning; addItemsInSDA still runs and needs a listable directory.
		if(!tempDirFile.isDirectory()){
			System.err.println(tempDirFile + " is not a directory");
		}
		
		try{
			zip = new ZipOutputStream(new FileOutputStream(sdaPath));
			System.out.println(">>>>Creating : "+ sdaPath);
			// An empty prefix means top-level entries such as META-INF/MANIFEST.MF carry no
			// leading slash.
			addItemsInSDA("", tempDirFile, zip);
			
			// The zip is closed before the tree is deleted so every entry is written out; on an
			// IOException the tree stays on disk, and the second close in finally has no further
			// effect.
			zip.close();
			deleteTempFile(new File(tempDir));
			}
	
	catch(IOException ioe){
		ioe.printStackTrace();
		System.err.println(ioe.getMessage());
		throw ioe;
	}
	finally{
		if(zip!= null) zip.close();
	}
	}
	/**
	 * Recursively writes each regular file under directory as a zip entry named by its relative
	 * path joined with "/", as zip entry names need on every platform; e.g. tempDir/lib/a.jar
	 * becomes lib/a.jar. Directories get no entries of their own, so an empty directory does not
	 * appear in the archive.
	 */
	public void addItemsInSDA(String dirNameForFile,File directory,
			ZipOutputStream zipout)throws IOException{
		
		// listFiles order is unspecified, so entry order in the archive can vary between runs.
		File[] childs = directory.listFiles();
		FileInputStream fileIn = null;
		int len;
		byte[] buffer = new byte[1024];
		
		System.out.println("Adding direcory "+dirNameForFile+ " from "+ directory);
		
		for(int i=0; i< childs.length;i++){
			if(!childs[i].isDirectory()){
				System.out.println("Adding file " + childs[i].getName());
				fileIn = new FileInputStream(childs[i]);
				zipout.putNextEntry(new ZipEntry(dirNameForFile+ (dirNameForFile.equals("") ? "" : "/")
						+ childs[i].getName()));
				
				while((len = fileIn.read(buffer))>0)zipout.write(buffer, 0, len);
				
				zipout.closeEntry();
				fileIn.close();
			}
			else {
				
				addItemsInSDA(dirNameForFile+ (dirNameForFile.equals("")? "" : "/")
						+ childs[i].getName(), childs[i], zipout);
			}
						
		}
		
	}
	
	/**
	 * Deletes depth first: children go before their parent because File.delete fails on a
	 * non-empty directory. Each delete result is only printed, so a failed delete leaves files
	 * behind without an exception.
	 */
	public void deleteTempFile(File fileToDelete) throws IOException{
		System.out.println("Deleteing "+ fileToDelete.getAbsolutePath()+ " .. exists="+fileToDelete.exists());
		if(fileToDelete.isFile()){
			System.out.println("File will be  deleted: "+fileToDelete.getAbsolutePath()+ " ... "+
			fileToDelete.delete());
		
		}
		else{
			// Any path that is not a plain file lands here, so the argument is expected to be an
			// existing directory.
			File[] children = fileToDelete.listFiles();
			for(int i =0; i< children.length; i++){
				deleteTempFile(children[i]);
			}
			System.out.println("Directory will be  deleted: "+ fileToDelete.getAbsolutePath()+
					" ... "+fileToDelete.delete());
		}
	}
		
	/*Invoking the methods to create the SDA*/
	public void collectAllMethods711() throws IOException,ParserConfigurationException, SAXException{	
		
		
		/*Creating the required folders*/
		createSDAFolders();	
	
		/*Copying the jar files to lib folder*/
		copyJARFiles();	
	
		/*Creating the Manifest MF*/
		createManifestMF();	
	
		/*Creating the Primary lib XML*/
		createPrimaryLibraryXML();
	
		/*Creating the SapFile*/
		createSAPManifestMF();
	
		/*Creating the BuildInfo*/
		createBuildInfo();
	
		/*Creating the ServerContent i.e. Provider XML*/
		createServerContent();
	
	/*Updating the Provider XML File*/
		updateProviderXMLFile();
		
}
	/**
	 * Expects three arguments: the source jar directory, the output directory and the archive file
	 * name; with fewer, indexing args throws ArrayIndexOutOfBoundsException. The staging steps run
	 * before sdaDir, which reads the tempDir they set.
	 */
	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
		
		SDAMaker_v711_create_axisproviderlibSDA sdamaker711 = 
							new SDAMaker_v711_create_axisproviderlibSDA(
									args[0],args[1],args[2]);
		/*Collecting all the methods*/
		sdamaker711.collectAllMethods711();
		
		/*Creating the SDA*/
		sdamaker711.sdaDir(args[1]+File.separator+args[2]);
	
	}
	}
