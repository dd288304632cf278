/*
 * Rebuilds one archive that sits inside the zip at scaPath. Every entry of that zip whose name
 * contains adapterLib is written into a fresh temp folder and unpacked there. Then the contents of
 * its lib folder are replaced by the entries of jarsDir, the jars block of server/provider.xml is
 * rewritten to list them, and 0000 becomes 0001 in two META-INF manifests. Last, the tree is
 * zipped into a new file and the temp folder is deleted. The steps pass paths through fields:
 * unzipSCAFile sets tempDir and unzipSDAFile sets extractSda, which is why collectAllMethods runs
 * them first and main calls sdaDir only afterwards.
 */
package com.sap.extracttool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SDAMaker_extract_adapterlibSDA {
	

	/**
	 * Matched as a substring of entry names in the outer archive, and also used as the file name
	 * of the extracted inner archive inside tempDir.
	 */
	static final String  adapterLib = "com.sap.aii.adapter.lib.sda";
	String scaPath ;
	String jarsDir;
	String outputDir ;
	String tempDir;
	/**
	 * Root of the unpacked inner archive. It is set by unzipSDAFile, and every later step reads
	 * and writes beneath it, so calling those steps earlier gives paths that start with "null".
	 */
	String extractSda ;
	
	File oldAxisProviderLibFile;
	
	ZipInputStream scaIn;
	ZipInputStream sdaIn;
	OutputStream sdaOut;
	OutputStream sdaExtract;
	/**
	 * Shared by both unzip methods as the loop cursor, so neither method may run while the other
	 * is iterating.
	 */
	ZipEntry currentEntry;	
	
	
	/**
	 * Only stores the three paths; no file is touched until unzipSCAFile runs.
	 */
	public SDAMaker_extract_adapterlibSDA(String scaPath,String libDir ,String outDir ){
		
		System.out.println("java.version=" + System.getProperty("java.version"));
		jarsDir = libDir;
		outputDir =  outDir ; 
		this.scaPath = scaPath ;
	}
	
	public void unzipSCAFile() throws IOException {
		
		// The millisecond suffix gives each run its own folder under outputDir, for example
		// outDir/temp followed by the current time in milliseconds.
		tempDir  = outputDir+File.separator+"temp"+System.currentTimeMillis();
		
		File tempDirFile = new File(tempDir);
		
		// mkdirs is skipped only when a plain file already occupies this path.
		if(!tempDirFile.isFile()){
			
			tempDirFile.mkdirs();
			
			System.out.println("Temp output directory: "+" "+tempDirFile +" "+"created");
		}
		
		String sdaPath = tempDirFile + File.separator+ adapterLib;
		
		File sdaFile = new File(sdaPath);

		try {
			scaIn = new ZipInputStream(
					new FileInputStream(scaPath));
			
			// Opened before the loop, so the file exists even when no entry matches; it then stays
			// empty and unzipSDAFile reads an archive with no entries.
			sdaOut = new FileOutputStream(sdaFile);

			// every matching entry is appended to the same output file
			while ((currentEntry = scaIn.getNextEntry())!= null) {

				// Any entry path that contains the name matches, whatever folder it sits in inside
				// the outer archive.
				if (currentEntry.getName().indexOf(adapterLib) >= 0) {
					
						System.out.println("Found " + currentEntry.getName() + " will extract ....");

						byte[] buffer = new byte[8192];

						int total = 0;

						int len;
						// ZipInputStream.read stops at the end of the current entry, so this loop
						// copies exactly one matched entry.
						while ((len = scaIn.read(buffer)) > 0) {
							total += len;
							sdaOut.write(buffer, 0, len);
						}

						System.out.println("Extracted " + total + " bytes ...");

				}
			}
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			// Rethrown after printing so that collectAllMethods stops before the later steps read
			// a missing or partial file.
			throw fe;

		} catch (IOException io) {
			io.printStackTrace();
			throw io;

		} finally {
			// Close failures are only printed, so they never hide the exception rethrown above.
			try {
				if (sdaOut != null)
					sdaOut.close();

				if (scaIn != null)
					scaIn.close();

			} catch (IOException io1) {
				io1.printStackTrace();
			}
		}
	}
	
	public void unzipSDAFile() throws IOException {
		
		 // Nested inside tempDir, so the recursive delete in sdaDir removes the unpacked tree
		 // together with the inner archive.
		 extractSda =tempDir+File.separator+"extractedSDA"+System.currentTimeMillis();
		
		File extractFolder = new File(extractSda);
		
		if(!extractFolder.isFile()){
			
			extractFolder.mkdirs();
			
			System.out.println("Extract directory: "+" "+extractFolder +" "+"created");
		}
		
		
		
		try {
			
			// first pass: create the directories
			sdaIn = new ZipInputStream( new FileInputStream(tempDir+File.separator+adapterLib) );
			File tempFile = null;
			while((currentEntry=sdaIn.getNextEntry())!=null){
				
				if(currentEntry.isDirectory()){
					
						// entryFile throws on names that resolve outside extractSda, and that
						// IOException ends the whole run through the rethrow below.
						tempFile = entryFile(extractSda, currentEntry.getName());
						
						if(!tempFile.exists()){
							tempFile.mkdirs();
							System.out.println("Created "+tempFile);
						}
						
				}
			}
			
			// ZipInputStream only reads forward, so the archive is reopened to start the second
			// pass again from its first entry.
			sdaIn.close();
			
			// second pass: extract the files
			sdaIn = new ZipInputStream( new FileInputStream(tempDir+File.separator+adapterLib) );
			
			byte [] buffer = new byte[8192];
			
			int n =0;
			
			// Declared outside the loop, so each "Extracted" message shows the running sum: files
			// of 100 and 250 bytes print 100, then 350.
			int total = 0;
			
			while((currentEntry=sdaIn.getNextEntry())!=null){
				
				if(!currentEntry.isDirectory()){
					
					tempFile = entryFile(extractSda, currentEntry.getName());
					
					// Many zip tools write no directory entries, so the first pass may not have
					// made the file's folder.
					tempFile.getParentFile().mkdirs();
					
					System.out.println("Exracting "+" "+tempFile +" ....");
					
					// A new stream per entry; an existing file at this path is overwritten.
					sdaExtract = new FileOutputStream(tempFile);
					
					while((n=sdaIn.read(buffer))>0){
						
						total+=n;
						
						sdaExtract.write(buffer, 0, n);
						
					}
					
					System.out.println("Extracted "+total+" bytes ...");
					
					if(sdaExtract!=null)
						sdaExtract.close();
					
					
					
					}
					
			}
			
			
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(sdaIn!=null)sdaIn.close();
				if(sdaExtract!=null)sdaExtract.close();
				
				
			}catch(IOException io){
				io.printStackTrace();
				
			}
		}
		
	}
	
	/**
	 * Both paths are made canonical, which resolves ".." segments and links. The target must equal
	 * the base or start with the base plus a separator. With base /t/e and entry "../e2/a", the
	 * target is /t/e2/a. That path starts with "/t/e" but not with "/t/e/", so it is rejected.
	 */
	private File entryFile(String baseDir, String entryName) throws IOException {
		
		String basePath = new File(baseDir).getCanonicalPath();
		
		File target = new File(baseDir+File.separator+entryName);
		
		String targetPath = target.getCanonicalPath();
		
		// The ternary stops the separator from being doubled when the base already ends with one,
		// as a filesystem root does.
		if(!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath+File.separator)){
			throw new IOException("Entry is outside the extract directory: "+entryName);
		}
		
		return target;
	}
	
	public void copyJARFiles() throws IOException {
		
		FileInputStream input = null;
        FileOutputStream output = null;
		
		String libPath =   extractSda+File.separator+"lib" ;
		
        File jars_folder = new File(jarsDir);
        
        // Returning here leaves the lib folder and its old contents untouched.
        if (!(jars_folder.exists() && jars_folder.isDirectory())) {
        	
            System.out.println(jars_folder +  " not exist or not directory!");
            return;
        }
        
		
		File lib  = new File(libPath);
		
		
		
		if(lib.isDirectory()){
			
			String [] fileInLibFolder = lib.list();
			
			// Old jars are deleted when lib holds any; the new ones are copied whenever lib is a
			// folder. A missing lib folder is left as it is.
			if(fileInLibFolder.length>0){
				
				for(int i=0; i<fileInLibFolder.length; i++){
					
					File file = new File(lib,fileInLibFolder[i]);
					
					// The boolean result of delete is not checked, so an entry that cannot be
					// removed stays in lib and is listed in provider.xml later.
					file.delete();
					
				}
			}
				String [] jars = jars_folder.list();
				
				for(int j=0; j<jars.length;j++){
					
					// A FileNotFoundException, which is also what a subfolder of jarsDir gives, is
					// printed and the loop moves on to the next name; other IOExceptions leave the
					// method.
					try{
						
						input = new FileInputStream(jars_folder+File.separator+jars[j]);
						
						output = new FileOutputStream(libPath+File.separator+jars[j]);
						
						System.out.println("Copy "+jars_folder+File.separator+jars[j] +"  to "+libPath+File.separator+jars[j]);
	                    
	                    byte[] buf = new byte[8192];
	                    
	                    int bytesRead = 0;
	                    
	                    int bytes = 0;
	                    
	                    while((bytesRead = input.read(buf))>0) {
	                    	bytes=bytes+bytesRead;
	                    	output.write(buf,0,bytesRead);
	                    	
	                    	
	                    }
	                    
	                    System.out.println("Copied "+bytes+" bytes ...");
	                    
	                    
						
					}catch(FileNotFoundException fe){
						fe.printStackTrace();
						
					} finally {
	                    try {
	                        if (input != null) input.close();
	                        if (output != null) output.close();
	                    } catch (Exception e) {
	                    	e.printStackTrace();
	                    }					
						
					}
				}
			
		}
		
	}
	
	
	public void updateProviderXMLFile()throws ParserConfigurationException, SAXException, IOException  {
		
		
		/*update provider.xml
		*override <jars></jars>
		*/
		
		String provXMLName = "provider.xml";
		String old_provXMLName = "provider_old.xml";
		
		BufferedReader in  = null; 
		PrintWriter out = null;
		
		String record = null;
		
		String provXMLPath = extractSda+File.separator+"server"+File.separator+provXMLName;
		
		File provXMLFile = new File(provXMLPath);
		
		// When provider.xml is missing, or is a folder, nothing is copied or rewritten, and only
		// the message below is printed.
		if(provXMLFile.exists()&&!provXMLFile.isDirectory()){
			
			String old_provXMLFilePath = extractSda+File.separator+"server"+File.separator+old_provXMLName;
			
			File old_provXMLFile = new File(old_provXMLFilePath);
			
			if(old_provXMLFile.exists()&&!old_provXMLFile.isDirectory()){
				
				
				
			}else{
				
			System.out.println(old_provXMLFile+" not exists or not directory");
				
			}
				
			System.out.println(provXMLFile+" exists!");
			
			//copy provider.xml to provider_old.xml
			in  = new BufferedReader( new FileReader(provXMLFile));
			
			out = new PrintWriter(new FileOutputStream(old_provXMLFile));
			
			while((record=in.readLine())!=null){
				
				out.println(record);
			}
			
			out.flush();
			in.close();
			out.close();
			

			//Read lib folder to get all jar file name
			File libFolder = new File(extractSda+File.separator+"lib");
			
			// This list is taken after copyJARFiles, so the jars block describes the lib folder as
			// it stands after the copy. A missing lib folder gives an empty jars block.
			String [] jarNames = libFolder.isDirectory() ? libFolder.list() : new String[0];
			
			String ln = System.getProperty("line.separator");
			
			String jarMetaData = "  <jars>"+ln;
		
			
			File jarFile = null;
			
			for(int i =0; i<jarNames.length; i++){
				
				System.out.println("jar names are :"+jarNames[i]);
				
				jarFile = new File(libFolder.getPath()+File.separator+jarNames[i]);
				
				// Only regular files are listed. A lib folder holding a.jar and b.jar gives a
				// block with lib/a.jar and lib/b.jar between the jars tags.
				if(jarFile.isFile()){
					
					System.out.println("adding to provider.xml --- "+jarFile);
					
					jarMetaData+="   <jar-name>lib/"+jarNames[i]+"</jar-name>"+ln;										
					
				}
				
					}
			
			jarMetaData+="  </jars>"+ln;

			//read old provider.xml
			in  = new BufferedReader( new FileReader(old_provXMLFile));
			out = new PrintWriter(new FileOutputStream(provXMLFile));
			
			StringBuilder xmlContent = new StringBuilder();
			
			try {
				while((record=in.readLine())!=null){
						
						xmlContent.append(record).append(ln);
			
				}
				
				// With (?s) the dot also matches newlines, and the greedy .* runs from the first
				// </references> to the last </provider-descriptor>, so everything between them is
				// replaced, including any earlier jars block. quoteReplacement keeps a $ or \ in a
				// jar name literal. Without a match, the text is written back unchanged.
				String newProviderXML = xmlContent.toString().replaceFirst("(?s)</references>.*</provider-descriptor>", Matcher.quoteReplacement("</references>"+ln+ jarMetaData +"</provider-descriptor>"+ln));
				
				out.println(newProviderXML);
					
				
				out.flush();
			    
				if (in != null) {
					
					in.close();
					
				}
				
				if (out != null) {
					
					out.close();
					
				}
				
				// The backup is deleted only after the rewrite has closed normally; if an
				// exception is thrown first, provider_old.xml stays next to the rewritten file.
				old_provXMLFile.delete();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				
				// Runs after the closes in the try as well; closing an already closed reader or
				// PrintWriter has no effect.
				if (in != null) {
					
					in.close();
					
				}
				
				if (out != null) {
					
					out.close();
					
				}
			}
			
		}else{
				
			System.out.println(provXMLFile+" not exists ot not directory");
				
		}
		
		
		
		return;
	}
	
	
	/**
	 * Rewrites META-INF/SAP_MANIFEST.MF in the same two steps as provider.xml: first a
	 * line-by-line backup, then a filtered copy of that backup over the original.
	 */
	public void updateSAPManifestMF() throws IOException {
		
		/*in SAP_MANIFEST.MF, replace 0000 with 0001 
		 * */
		
		 String sap_man_name = "SAP_MANIFEST.MF";
		 String old_value = "0000";
		 String new_value = "0001";
		 String old_SAP_MANIFEST = "SAP_MANIFEST_old.MF";
		 
		 BufferedReader in  = null; 
			PrintWriter out = null;
			
			String record = null;
			
			String sap_man_path =  extractSda+File.separator+"META-INF"+File.separator+sap_man_name;
			
			File sapManPathFile = new File(sap_man_path);
			
			if((!sapManPathFile.exists())||sapManPathFile.isDirectory()){
				
				System.out.println(sapManPathFile+" not exists or not directory");
			}
			
			String old_SAP_MAN_path =   extractSda+File.separator+"META-INF"+File.separator+old_SAP_MANIFEST;
			
			File oldSAPManFile = new File(old_SAP_MAN_path);
			
			
			
			
			System.out.println(sapManPathFile+"exists!");
			
			in  = new BufferedReader( new FileReader(sapManPathFile));
			
			out = new PrintWriter(new FileOutputStream(oldSAPManFile));
			
			while((record=in.readLine())!=null){
				
				out.println(record);
				
			}
			
			out.flush();
			in.close();
			out.close();
			
			in  = new BufferedReader( new FileReader(oldSAPManFile));
			out = new PrintWriter(new FileOutputStream(sapManPathFile));
			
			try {
		    while((record=in.readLine())!=null){
		    	
		    	
		    	// Only lines where the text appears after the first character are changed;
		    	// replaceAll then changes every occurrence in that line, so "x: 0000" becomes "x:
		    	// 0001".
		    	if(record.indexOf(old_value)>0){
		    		
		    		record = record.replaceAll(old_value, new_value);
		    	}
		    	
		    	
		    	out.println(record);
		    }
		    
		    out.flush();
		    
			if (in != null) {
				
				in.close();
				
			}
			
			if (out != null) {
				
				out.close();
				
			}
			
			// The backup is removed only when the loop and both closes finished without an
			// exception.
			oldSAPManFile.delete();
		    
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		}finally{
			
			if (in != null) {
				
				in.close();
				
			}
			
			if (out != null) {
				
				out.close();
				
			}
		}
			
	 }
	
	
	
	/**
	 * Applies the same backup-and-replace steps as updateSAPManifestMF, here to
	 * META-INF/MANIFEST.MF.
	 */
	public void updateManifestMF() throws IOException {
		
		/*in MANIFEST.MF, replace 0000 with 0001 
		 * */
		
		 String man_name = "MANIFEST.MF";
		 String old_value = "0000";
		 String new_value = "0001";
		 String old_MANIFEST = "MANIFEST_old.MF";
		 
		 BufferedReader in  = null; 
			PrintWriter out = null;
			
			String record = null;
			
			String man_path =  extractSda+File.separator+"META-INF"+File.separator+man_name;
			
			File manPathFile = new File(man_path);
			
			if((!manPathFile.exists())||manPathFile.isDirectory()){
				
				System.out.println(manPathFile+" not exists or not directory");
			}
			
			String old_MAN_path =   extractSda+File.separator+"META-INF"+File.separator+old_MANIFEST;
			
			File oldManFile = new File(old_MAN_path);
			
			
			
			
			System.out.println(manPathFile+"exists!");
			
			in  = new BufferedReader( new FileReader(manPathFile));
			
			out = new PrintWriter(new FileOutputStream(oldManFile));
			
			while((record=in.readLine())!=null){
				
				out.println(record);
				
			}
			
			out.flush();
			in.close();
			out.close();
			
			in  = new BufferedReader( new FileReader(oldManFile));
			out = new PrintWriter(new FileOutputStream(manPathFile));
			
			try {
		    while((record=in.readLine())!=null){
		    	
		    	
		    	// Same rule as in the other manifest: a line whose text starts with 0000 at
		    	// position zero is written back unchanged.
		    	if(record.indexOf(old_value)>0){
		    		
		    		record = record.replaceAll(old_value, new_value);
		    	}
		    	
		    	
		    	out.println(record);
		    }
		    
		    out.flush();
		    
			if (in != null) {
				
				in.close();
				
			}
			
			if (out != null) {
				
				out.close();
				
			}
			
			oldManFile.delete();
		    
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		}finally{
			
			if (in != null) {
				
				in.close();
				
			}
			
			if (out != null) {
				
				out.close();
				
			}
		}
			
	 }
	

	
	/**
	 * Writes the unpacked tree to outputFileName and only then deletes tempDir. If zipping throws,
	 * the temp folder is kept and the exception is rethrown.
	 */
	public void sdaDir(String outputFileName) throws IOException{
		
		File sdaFolder =  new File(extractSda);
		
		ZipOutputStream zip = null;
		
		if(!sdaFolder.isDirectory()){
			
			System.err.println(sdaFolder+ " is not a directory");
			
		}
		try{
		
			zip = new ZipOutputStream( new FileOutputStream(outputFileName));

			System.out.println("Creating : "+ outputFileName);

			addItemsInSDA("",sdaFolder,zip);
			
			// Closed before the delete so that the archive is complete on disk; the second close
			// in finally has no effect.
			zip.close();
			
			deleteTempFile(new File(tempDir));
			
			
			}catch (IOException ioe){
			ioe.printStackTrace();	
			
			System.err.println(ioe.getMessage());
			throw ioe;
			}finally{
				
				if(zip!=null)
					zip.close();
				
			}
		
	}
	
	
	/**
	 * path is the entry prefix inside the zip. Top-level files get no leading slash, and lib/a.jar
	 * under the root becomes "lib/a.jar". Only file entries are written, so empty folders do not
	 * appear in the output.
	 */
	public void addItemsInSDA(String path,File sdaFolder,ZipOutputStream zipOut) throws IOException{
		
		
		
		File[] sda_sub_files = sdaFolder.listFiles();
		
		int byteReads = 0 ;
		byte[] buffer = new byte[1024];
		
		FileInputStream in = null;
				
		System.out.println("Adding direcory "+path+" from "+sdaFolder);
		
		for(int i=0; i<sda_sub_files.length; i++){
			
				
				if(!sda_sub_files[i].isDirectory()){
					
					System.out.println("Adding file "+sda_sub_files[i].getName());
					
					in = new FileInputStream(sda_sub_files[i]);
					
					// Zip entry names always use "/", whatever the platform file separator is.
					zipOut.putNextEntry(new ZipEntry(path+(path.equals("")?"":"/")+sda_sub_files[i].getName()));
					
					 while ((byteReads = in.read(buffer)) > 0) 
					   {
						 zipOut.write(buffer, 0, byteReads);
					    }
					
					 zipOut.closeEntry();
					 
					in.close();
				}else{
					
					addItemsInSDA(path+(path.equals("")?"":"/")+ sda_sub_files[i].getName(),sda_sub_files[i],zipOut);
					
				}
				
				
			}
			
		}
	
	/**
	 * Depth-first: children are deleted before their folder, because File.delete only removes
	 * empty directories.
	 */
	public void deleteTempFile(File tempFile) throws IOException {
	    
	    System.out.println("Deleteing "+tempFile.getAbsolutePath()+" .. exists="+tempFile.exists());
	    
	    if (tempFile.isFile()){
	        System.out.println("File will be  deleted: "+tempFile.getAbsolutePath()+" ... "+tempFile.delete());
	        return;
	    }

	    File [] entries=tempFile.listFiles();

	    for (int i=0;i<entries.length;i++) {
	        deleteTempFile(entries[i]);
	     }
	    
	    System.out.println("Directory will be  deleted: "+tempFile.getAbsolutePath()+" ... "+tempFile.delete());
	}

	

	
	/**
	 * The order matters. copyJARFiles fills lib before updateProviderXMLFile lists it, and every
	 * step after unzipSDAFile needs extractSda.
	 */
	public void collectAllMethods()throws IOException, ParserConfigurationException, SAXException  {
		
		unzipSCAFile();
		unzipSDAFile();
		copyJARFiles();
		updateProviderXMLFile();
		updateSAPManifestMF();
		updateManifestMF();
		
	}
	
	public static void main(String[] args)throws IOException, ParserConfigurationException, SAXException {
		
		// Expects exactly four arguments: the outer archive, the jars folder, the output folder
		// and the output file name.
		if (args.length!=4){
			
			System.out.println("usage: java com.sap.extracttool.AxisSDAMaker <path_ro_SCA> " +
					"<path_to_jars_dir> <output_dir> <output_sda_name>");
			return;
		}

		
		SDAMaker_extract_adapterlibSDA sdaMaker = new SDAMaker_extract_adapterlibSDA(args[0],args[1],args[2]);
		
		sdaMaker.collectAllMethods();
		
		// The new archive is placed in the output folder itself, next to the temp folder, so
		// deleting the temp folder leaves it in place.
		sdaMaker.sdaDir(args[2]+File.separator+args[3]);
		
		
	}
	

	
}
