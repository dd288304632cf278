/*
 * Packs the files of a library directory and four descriptor resources into one SDA zip archive.
 * main passes the directories and archive name to the constructor, then collectAllMethods700
 * builds a timestamped temp tree: jars at its root, descriptors copied from the classpath folder
 * /resources/700jms/ into META-INF and server. updateProviderXMLFile then writes the names of the
 * root files into provider.xml. sdaDir zips the tree with forward-slash entry paths and deletes
 * it. The fields tempDir, meta_inf and server are shared by every step and are set only by
 * createSDAFolders, so it must run first.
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

public class SDAMaker_v700_create_adapterlibSDA {
	
    static String adapterLib = "aii_af_jmsproviderlib.sda" ;
	String strSCA;
	String jarsDir;
	String outputDir;
	/**
	 * Set by createSDAFolders; the path-building steps that follow read these three fields and
	 * would build paths starting with "null" before it runs.
	 */
	String tempDir;
	String meta_inf;
	String server;
	ZipEntry zipVar;
	


	/**
	 * The third argument is not stored; main passes the same name again to sdaDir as part of the
	 * archive path.
	 */
	public SDAMaker_v700_create_adapterlibSDA(String libDir, String outDir, String sdaName) {
		jarsDir = libDir;
		outputDir = outDir;
	}

	public void createSDAFolders() {
		// Appending the current time in milliseconds gives each run its own folder under the
		// output directory, so files from an earlier run are not packed again.
		tempDir = outputDir + File.separator + "temp" +  System.currentTimeMillis();

		File dir = new File(tempDir);
		// mkdirs also creates missing parent folders; the log line is printed whether or not
		// anything was actually created.
		if (!dir.isFile()) {
			dir.mkdirs();
			System.out.println("Temp output directory:  " + dir + " " + "created");
		}

		meta_inf = tempDir + File.separator + "META-INF";

		dir = new File(meta_inf);
		if (!dir.isFile()) {
			dir.mkdirs();
			System.out.println("META-INF directory:  " + meta_inf + " "
					+ "created");
		}

		server = tempDir + File.separator + "server";

		dir = new File(server);
		if (!dir.isFile()) {
			dir.mkdirs();
			System.out.println("Server directory:  " + server + " " + "created");
		}

	}
	

	public void copyJARFiles() throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;

		File dir = new File(jarsDir);

		if (dir.exists() && dir.isDirectory()) {
			String[] jarFiles = dir.list();

			// dir.list returns every entry name, subdirectories included; opening a subdirectory
			// fails with FileNotFoundException, which is caught and printed so the loop moves on
			// to the next name.
			for (int i = 0; i < jarFiles.length; i++) {
				try {
					in = new FileInputStream(dir + File.separator + jarFiles[i]);				
					out = new FileOutputStream(tempDir + File.separator	+ jarFiles[i]);
					
					System.out.println("Copy " + dir + File.separator + jarFiles[i] + "  to " + tempDir + File.separator + jarFiles[i]);					

					int c;
					byte[] buffer = new byte[8 * 1024];
					int cnt = 0;
					// cnt only totals the copied bytes for the log line that follows.
					while ((c = in.read(buffer)) > 0) {
						cnt += c;
						out.write(buffer, 0, c);
					}
					
					System.out.println("Copied " + cnt + " bytes ...");

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null)
							in.close();
						if (out != null)
							out.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			System.out.println(dir + " not exist or not directory!");
		}

	}
	
	public void createManifestMF() throws IOException{
		    String filename = "MANIFEST.MF";
			String manifestmf = meta_inf + File.separator
			+ filename;
			try {
				// A missing resource is logged and the method returns normally, so the run goes on
				// and the archive simply lacks this file.
				InputStream input = this.getClass().getResourceAsStream("/resources/700jms/"+filename); 
				if(input==null) {
					System.out.println("Error opening resources/700jms/"+filename); 
					return;
				}
				System.out.println("Adding resources/700jms/"+filename+" to the SDA");
	
				System.out.println("manifestmf is:"+manifestmf);
				File file = new File(manifestmf);
				// createNewFile leaves an existing file alone; the else branch below is reached
				// only when the path names a directory.
				file.createNewFile();
				if (file.exists() && !file.isDirectory()) {
				FileOutputStream output = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while((len = input.read(buf))>0){
					output.write(buf,0,len);
				}
				
				output.close();
				input.close();
				System.out.println("\nManifestMF is created ........");
				} else
				System.out.println(file + " not exists ot not directory");
				
			} catch(IOException ioe){
				// Any IOException is printed and rethrown, which stops collectAllMethods700 before
				// the later steps.
				ioe.printStackTrace();				
				throw ioe;
			}
			
		}
	
	//create the primary library xml dd file
	public void createPrimaryLibraryXML() throws IOException{
        
	    // Same copy pattern as createManifestMF, writing this descriptor into META-INF.
	    String filename = "primary-library-sda-dd.xml";
		String primarylib = meta_inf + File.separator
		+ filename;
		try {
			InputStream input = this.getClass().getResourceAsStream("/resources/700jms/"+filename); 
			if(input==null) {
				System.out.println("Error opening resources/700jms/"+filename); 
				return;
			}
			System.out.println("Adding resources/700jms/"+filename+" to the SDA");

			System.out.println("primarylib is:"+primarylib);
			File file = new File(primarylib);
			file.createNewFile();
			if (file.exists() && !file.isDirectory()) {
			FileOutputStream output = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while((len = input.read(buf))>0){
				output.write(buf,0,len);
			}
			
			output.close();
			input.close();
			System.out.println("\n primarylib is created ........");
			} else
			System.out.println(file + " not exists ot not directory");
			
		} catch(IOException ioe){
			ioe.printStackTrace();				
			throw ioe;
		}
		
	}
	
	public void createSAPManifestMF() throws IOException{
        
	    // Same copy pattern again, writing this manifest into META-INF next to MANIFEST.MF.
	    String filename = "SAP_MANIFEST.MF";
		String sapmanifestmf = meta_inf + File.separator
		+ filename;
		try {
			InputStream input = this.getClass().getResourceAsStream("/resources/700jms/"+filename); 
			if(input==null) {
				System.out.println("Error opening resources/700jms/"+filename); 
				return;
			}
			System.out.println("Adding resources/700jms/"+filename+" to the SDA");

			System.out.println("SAP_MANIFEST is:"+sapmanifestmf);
			File file = new File(sapmanifestmf);
			file.createNewFile();
			if (file.exists() && !file.isDirectory()) {
			FileOutputStream output = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while((len = input.read(buf))>0){
				output.write(buf,0,len);
			}
			
			output.close();
			input.close();
			System.out.println("\n primarylib is created ........");
			} else
			System.out.println(file + " not exists ot not directory");
			
		} catch(IOException ioe){
			ioe.printStackTrace();				
			throw ioe;
		}
		
	}
	
       
//create the provider xml in the server dir
public void createServerContent() throws IOException{
        
	    // Unlike the other descriptors, this one goes into the server folder, and
	    // updateProviderXMLFile rewrites it afterwards.
	    String filename = "provider.xml";
		String providerdefxml = server + File.separator+ filename;

		try {
			InputStream input = this.getClass().getResourceAsStream("/resources/700jms/"+filename); 
			if(input==null) {
				System.out.println("Error opening resources/700jms/"+filename); 
				return;
			}
			System.out.println("Adding resources/700jms/"+filename+" to the SDA");

			System.out.println("provider xml is:"+providerdefxml);
			File file = new File(providerdefxml);
			file.createNewFile();
			if (file.exists() && !file.isDirectory()) {
			FileOutputStream output = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while((len = input.read(buf))>0){
				output.write(buf,0,len);
			}
			
			output.close();
			input.close();
			System.out.println("\n provider xml is created ........");
			} else
			System.out.println(file + " not exists ot not directory");
			
		} catch(IOException ioe){
			ioe.printStackTrace();				
			throw ioe;
		}
}

/**
 * Rewrites provider.xml so that its jar list matches the files now at the temp root; if
 * provider.xml is absent it only logs.
 */
public void updateProviderXMLFile() throws ParserConfigurationException,SAXException, IOException
{
    String filename = "provider.xml";
	String path = server + File.separator+ filename;
	File file =null;
	
	String filenameOld = "provider_old.xml";
	String pathOld = server + File.separator+ filenameOld;
	File fileOld = null;
	
	BufferedReader br = null;
	PrintWriter pw = null;
	String line = null;
	
	file =new File(path);
	if (file.exists() && !file.isDirectory()) {
		
		fileOld = new File (pathOld);
		if(fileOld.exists() && ! fileOld.isDirectory()){
			
		} else		 
			System.out.println(fileOld + " not exists or not directory");
		
		System.out.println(file + " exists!");
		// Back up provider.xml to provider_old.xml
		br = new BufferedReader(new FileReader(file));
		// The backup is copied line by line, so every line ending becomes the platform line
		// separator written by println.
		pw = new PrintWriter(new FileOutputStream(fileOld));
		while ((line = br.readLine()) != null) {
			pw.println(line);
		}
		pw.flush();		
		// Close the writer and reader
		br.close();
		pw.close();
		
		File dir = new File(tempDir);
		// Only the temp root is listed, and the isFile check below skips the META-INF and server
		// folders, so every copied file is listed whatever its extension.
		String[] jarFiles = dir.list();
		
		//update provider.xml
		String newLine = System.getProperty("line.separator");
		String str = "  <jars>"+newLine;
		br = new BufferedReader (new FileReader(fileOld));
		pw = new PrintWriter(new FileOutputStream(file));
		File jarFile = null;
		for(int i =0 ; i<jarFiles.length;i++)
		{
			System.out.println("jar names are :"+jarFiles[i]);
			jarFile = new File(dir.getPath()+File.separator+jarFiles[i]);
			if(jarFile.isFile())
			{
				System.out.println("adding to provider.xml --- "+jarFile);
				// With a.jar and b.jar at the root, str ends as the <jars> line, one indented
				// <jar-name> line per file, then </jars>, in the order dir.list returned them.
				str += "   <jar-name>"+jarFiles[i]+"</jar-name>"+newLine;
			}
			
		
		}
		str += "  </jars>"+newLine;
		
		StringBuilder content = new StringBuilder();
		try
		{
		    while( (line = br.readLine()) != null)
		    {
		        content.append(line);
		        content.append(newLine);
		    }
		    
		    String text = content.toString();
	        
	        // replace everything after </references> with the jar list and the closing tag
	        text = text.replaceFirst("(?s)</references>.*</provider-descriptor>",Matcher.quoteReplacement("</references>"+newLine+str+"</provider-descriptor>"+newLine));
	        
	        //writing new xml content to provider.xml
	        pw.println(text);
	        pw.flush();
	        if(br!=null)
		    	br.close();
	        if(pw!=null)
	        	pw.close();
	        // The backup is removed only after the new content has been written and closed.
	        fileOld.delete();
		}
		catch(FileNotFoundException e)
		{
		    e.printStackTrace();
		}
		finally
		{
		    if(br!=null)
		    	br.close();
		    if(pw!=null)
		    	pw.close();
		}

	} else
		System.out.println(file + " not exists ot not directory");
	
}

	/**
	 * Writes the archive to sdaPath and then removes the temp tree; an IOException is printed and
	 * rethrown, and the tree is then not deleted.
	 */
	public void sdaDir(String sdaPath) throws IOException {
				
		File dir=new File(tempDir);
		ZipOutputStream zipOut = null;
	
			if(!dir.isDirectory()) {
				System.err.println(dir + " is not a directory");
			}
	
			try {
	
				zipOut = new ZipOutputStream(new FileOutputStream(sdaPath));	
	
				System.out.println(">>>>Creating : " + sdaPath);
	
				// An empty prefix keeps top-level entries such as a jar name free of a leading
				// slash.
				addItemsInSDA("", dir, zipOut);			
	
				zipOut.close();
				
				deleteTempFile(new File(tempDir));
	
			} catch (IOException e) {
				e.printStackTrace();
				System.err.println(e.getMessage());			
				throw e;
			} finally {
				if (zipOut != null)
					zipOut.close();
			}
			
						
		} 
		
		
/**
 * Walks dir depth-first, writing one entry per regular file; folders get no entry of their own, so
 * an empty folder adds nothing.
 */
public void addItemsInSDA(String path,File dir, ZipOutputStream zipOut) throws IOException{
			
			File[] files = dir.listFiles();
			// Create a buffer for reading the files
			int len = 0;
			byte[] buffer = new byte[1024];
			FileInputStream in = null;
			
			
			System.out.println("Adding direcory " + path + " from " + dir);			
	
			for (int i = 0; i < files.length; i++) {			
						
				if (!files[i].isDirectory()) {
					
					System.out.println("Adding file " + files[i].getName());					
					in = new FileInputStream(files[i]);
	
					// Add ZIP entry to SDA
					zipOut.putNextEntry(new ZipEntry(path + (path.equals("")? "":"/") + files[i].getName()));
	
					// Transfer bytes from the file to the ZIP file
					while ((len = in.read(buffer)) > 0) {
						zipOut.write(buffer, 0, len);
					}
	
					// Complete the entry
					zipOut.closeEntry();
					in.close();
				} else {
					addItemsInSDA(path + (path.equals("") ? "" : "/") + files[i].getName(), files[i], zipOut);
					}
				}
			}
		

	
/**
 * Deletes depth-first because File.delete removes only empty directories; each log line shows
 * whether that delete returned true.
 */
public void deleteTempFile(File file) throws IOException{
		System.out.println("Deleteing " + file.getAbsolutePath() + " .. exists=" + file.exists());
		if (file.isFile()) {
			System.out.println("File will be  deleted: " + file.getAbsolutePath() + " ... " +   file.delete());
		} else {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++)
				deleteTempFile(files[i]);
			System.out.println("Directory will be  deleted: " + file.getAbsolutePath() + " ... " +   file.delete());
		}
	}        
	
	
	public void collectAllMethods700() throws IOException,ParserConfigurationException,SAXException {
		
		  // Order matters: the folders set the shared paths, the jars must be copied before the
		  // jar list is built, and provider.xml must exist before it is rewritten.
		  createSDAFolders();
		  copyJARFiles();
		  createManifestMF();
		  createPrimaryLibraryXML();
		  createSAPManifestMF();
		  createServerContent();
		  updateProviderXMLFile();
		
	}

	public static void main(String[] args) throws IOException,ParserConfigurationException,SAXException { 				
		
		
		// args[0] is the library directory, args[1] the output directory and args[2] the archive
		// file name; fewer than three arguments throw ArrayIndexOutOfBoundsException.
		SDAMaker_v700_create_adapterlibSDA sda700 = new SDAMaker_v700_create_adapterlibSDA(args[0], args[1],  args[2]);
		
		sda700.collectAllMethods700();
		// The archive lands in the output directory beside the temp folder, which sdaDir deletes
		// once the zip is closed.
		sda700.sdaDir(args[1] + File.separator + args[2]);
		
       
			
	}
}
