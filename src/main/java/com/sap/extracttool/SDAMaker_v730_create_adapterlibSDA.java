/*
 * Packs a folder of jar files into a zip archive along with fixed descriptor files.
 * createSDAFolders makes a timestamped temp tree under the output directory with META-INF, server
 * and lib subfolders. The jars are copied into lib, descriptor resources from the classpath go
 * into META-INF, and a provider.xml goes into server. updateProviderXMLFile then rewrites
 * provider.xml to list the jars in lib, and sdaDir zips the tree and deletes it. All later steps
 * build their paths from fields that createSDAFolders sets, so it has to run first; main runs
 * collectAllMethods730 and then sdaDir.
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

public class SDAMaker_v730_create_adapterlibSDA
{
	final static String adapterLib= "com.sap.aii.adapter.lib.sda";
	
	String jarsDir;
	String outputDir;
	String tempDir;
	/**
	 * meta_inf, server and lib are paths under tempDir, set only by createSDAFolders; they are
	 * null before that call, and every create and update method joins its file name onto one of
	 * them.
	 */
	String meta_inf;
	String server;
	String lib;
	ZipEntry zipVar;
	
	/**
	 * Only jarsDir and outputDir are recorded here; the temp paths are built later, in
	 * createSDAFolders.
	 */
	public SDAMaker_v730_create_adapterlibSDA(String jarsDir, String outputDirectory, String sdaFileName)
	{
		this.jarsDir=jarsDir;
		this.outputDir=outputDirectory;
	}
	
	public void createSDAFolders()
	{
		// The millisecond timestamp gives each run its own working folder, so a second run does
		// not pick up files left in the output directory by an earlier one.
		tempDir=outputDir+File.separator+"temp"+System.currentTimeMillis();
		File tempDir_f=new File(tempDir);
		// mkdirs runs only when the path is not an existing regular file; if a plain file already
		// sits there, no directory is made.
		if(tempDir_f.isFile())
		{
		}
		else
		{
			tempDir_f.mkdirs();
			System.out.println("Temp output directory: "+" "+tempDir_f+" "+"created");
		}
		meta_inf=tempDir+File.separator+"META-INF";
		File meta_inf_f=new File(meta_inf);
		if(meta_inf_f.isFile())
		{
		}
		else
		{
			meta_inf_f.mkdirs();
			System.out.println("META-INF directory: "+" "+meta_inf+" "+"created");
			// server and lib are assigned only in this branch, which is taken when META-INF is not
			// an existing regular file.
			server=tempDir+File.separator+"server";
			File server_f=new File(server);
			if(server_f.isFile())
			{
			}
			else
			{
				server_f.mkdirs();
				System.out.println("Server directory: "+" "+server+" "+"created");
			}
			lib=tempDir+File.separator+"lib";
			File lib_f=new File(lib);
			if(lib_f.isFile())
			{
			}
			else 
			{
				lib_f.mkdirs();
				System.out.println("Lib directory: "+" "+lib+" "+"created");
			}
					
		}
	}
	/**
	 * Must run after createSDAFolders, since targets are written under lib. Only the top level of
	 * jarsDir is copied; a subdirectory there fails to open and is reported, and copying goes
	 * on with the next name.
	 */
	public void copyJARFiles() throws IOException
	{
		FileInputStream fin=null;
		FileOutputStream fout=null;
		File jarsDirFile=new File(jarsDir);

			if (jarsDirFile.exists()&&jarsDirFile.isDirectory())
			{
				// list gives bare names, so each one is joined back onto jarsDirFile to open it
				// and onto lib to write the copy under the same name.
				String []fileNames=jarsDirFile.list();		
				
				for(int i=0;i<fileNames.length;i++)
				{		
		             try
		             {
		            	fin=new FileInputStream(jarsDirFile+File.separator+fileNames[i]);
		            	fout=new FileOutputStream(lib+File.separator+fileNames[i]);
		                     				
		            	System.out.println("Copy "+jarsDirFile+File.separator+fileNames[i]+" "+" to "+lib+File.separator+fileNames[i]);
		         		byte[] buf = new byte[8192];
		         		int size=0,totalcopied=0;
		         		// read returns -1 at end of stream, which ends the loop; each pass writes
		         		// exactly the bytes just read.
		         		while((size = fin.read(buf)) > 0) 
		         		{
		         			totalcopied+=size;
		         			fout.write(buf, 0, size);
		         		} 
		         		// For a 20000-byte jar the loop reads 8192, 8192 and then 3616, so
		         		// totalcopied prints 20000.
		         		System.out.println("Copied "+totalcopied+" bytes ...");
		         	}
		             catch(FileNotFoundException io)
		             {
		              io.printStackTrace();	
		             }
		             finally
		             {
		            	// This runs for each name, so the previous file's streams are closed
		            	// before the next pair is opened.
		            	try
		            	{
		            		if(fin!=null)
		            		{
		            			fin.close();
		            		}
		            		if(fout!=null)
		            		{
		            			fout.close();
		            		}
		            	}
		            	catch(Exception e)
		            	{
		            		e.printStackTrace();
		            	}
		            	
		             }
				}	
		    }
			else
			{
				System.out.println(jarsDirFile+" not exist or not directory!");
			}
     
	}
	
	public void createManifestMF() throws IOException
	{
		try
     	{
     		// The leading slash resolves the path from the classpath root. A null stream means the
     		// resource is absent: the method prints a message and returns without an exception,
     		// and the later steps still run.
     		InputStream iStream=getClass().getResourceAsStream("/resources/730adapterlib/MANIFEST.MF");
     		if(iStream==null)
     		{
     			System.out.println("Error opening resources/730adapterlib/MANIFEST.MF");
     			return;
     		}
     		System.out.println("Adding resources/730adapterlib/MANIFEST.MF"+" "+"to the SDA");

     		String manifestmf="MANIFEST.MF";
     		manifestmf=meta_inf+File.separator+manifestmf;	
     		System.out.println("manifestmf is:"+manifestmf);
     		File file=new File(manifestmf);
     		// createNewFile returns false when the file already exists; the check below then
     		// confirms that a regular file is present either way.
     		file.createNewFile();
     		if(!file.exists()||file.isDirectory())
     		{
     			System.out.println(file+" "+"not exists ot not directory");
     			return;
     		}
     		else
     		{
     			// Opening with FileOutputStream truncates the file, so a rerun into the same
     			// folder replaces the contents rather than appending.
     			FileOutputStream fout=new FileOutputStream(file);
         		byte []data=new byte[1024];
         		int len=0;
         		while((len=iStream.read(data))>0)
         		{
         			fout.write(data,0,len);
         		}
         		fout.close();
         		iStream.close();
         		System.out.println("\nManifestMF is created ........");	
     		}

     	}
		catch(IOException e)
    	{
    		e.printStackTrace();
    		// The exception is printed and then rethrown, so collectAllMethods730 stops at the
    		// first failed copy.
    		throw e;
    	}
		
	}
   /**
    * Same copy pattern as createManifestMF, writing primary-lib-dd.xml into META-INF.
    */
   public void createPrimaryLibraryXML() throws IOException
   {
	   try
	     	{
	     		InputStream iStream=getClass().getResourceAsStream("/resources/730adapterlib/primary-lib-dd.xml");
	     		if(iStream==null)
	     		{
	     			System.out.println("Error opening resources/730adapterlib/primary-lib-dd.xml");
	     			return;
	     		}
	     		System.out.println("Adding resources/730adapterlib/primary-lib-dd.xml"+" "+"to the SDA");

	     		String primarylib="primary-lib-dd.xml";
	     		primarylib=meta_inf+File.separator+primarylib;	
	     		System.out.println("primarylib is:"+primarylib);
	     		File file=new File(primarylib);
	     		file.createNewFile();
	     		if(!file.exists()||file.isDirectory())
	     		{
	     			System.out.println(file+" "+"not exists ot not directory");
	     			return;
	     		}
	     		else
	     		{
	     			FileOutputStream fout=new FileOutputStream(file);
	         		byte []data=new byte[1024];
	         		int len=0;
	         		while((len=iStream.read(data))>0)
	         		{
	         			fout.write(data,0,len);
	         		}
	         		fout.close();
	         		iStream.close();
	         		System.out.println("\n primarylib is created ........");	
	     		}
	     		
	     	}
	    	catch(IOException e)
	    	{
	    		e.printStackTrace();
	    		throw e;
	    	}
   }
   /**
    * Same copy pattern, writing SAP_MANIFEST.MF into META-INF.
    */
   public void createSAPManifestMF() throws IOException
   {
	   try
	     	{
	     		InputStream iStream=getClass().getResourceAsStream("/resources/730adapterlib/SAP_MANIFEST.MF");
	     		if(iStream==null)
	     		{
	     			System.out.println("Error opening resources/730adapterlib/SAP_MANIFEST.MF");
	     			return;
	     		}
	     		System.out.println("Adding resources/730adapterlib/SAP_MANIFEST.MF"+" "+"to the SDA");

	     		String primarylib="SAP_MANIFEST.MF";
	     		primarylib=meta_inf+File.separator+primarylib;	
	     		System.out.println("SAP_MANIFEST is:"+primarylib);
	     		File file=new File(primarylib);
	     		file.createNewFile();
	     		if(!file.exists()||file.isDirectory())
	     		{
	     			System.out.println(file+" "+"not exists ot not directory");
	     			return;
	     		}
	     		else
	     		{
	     			FileOutputStream fout=new FileOutputStream(file);
	         		byte []data=new byte[1024];
	         		int len=0;
	         		while((len=iStream.read(data))>0)
	         		{
	         			fout.write(data,0,len);
	         		}
	         		fout.close();
	         		iStream.close();
	         		System.out.println("\n primarylib is created ........");	
	     		}
	     		
	     	}
	    	catch(IOException e)
	    	{
	    		e.printStackTrace();
	    		throw e;
	    	}
   }
   /**
    * Same copy pattern, writing buildinfo.xml into META-INF.
    */
   public void createBuildInfo() throws IOException
   {
	   try
	     	{
	     		InputStream iStream=getClass().getResourceAsStream("/resources/730adapterlib/buildinfo.xml");
	     		if(iStream==null)
	     		{
	     			System.out.println("Error opening resources/730adapterlib/buildinfo.xml");
	     			return;
	     		}
	     		System.out.println("Adding resources/730adapterlib/buildinfo.xml"+" "+"to the SDA");

	     		String primarylib="buildinfo.xml";
	     		primarylib=meta_inf+File.separator+primarylib;	
	     		System.out.println("buildinfo is:"+primarylib);
	     		File file=new File(primarylib);
	     		file.createNewFile();
	     		if(!file.exists()||file.isDirectory())
	     		{
	     			System.out.println(file+" "+"not exists ot not directory");
	     			return;
	     		}
	     		else
	     		{
	     			FileOutputStream fout=new FileOutputStream(file);
	         		byte []data=new byte[1024];
	         		int len=0;
	         		while((len=iStream.read(data))>0)
	         		{
	         			fout.write(data,0,len);
	         		}
	         		fout.close();
	         		iStream.close();
	         		System.out.println("\n primarylib is created ........");	
	     		}
	     		
	     	}
	    	catch(IOException e)
	    	{
	    		e.printStackTrace();
	    		throw e;
	    	}
   }
   
   /**
    * Writes provider.xml into server, not META-INF. updateProviderXMLFile reads this file back, so
    * this step has to come before it.
    */
   public void createServerContent() throws IOException
   {
	   try
	     	{
	     		InputStream iStream=getClass().getResourceAsStream("/resources/730adapterlib/provider.xml");
	     		if(iStream==null)
	     		{
	     			System.out.println("Error opening resources/730adapterlib/provider.xml");
	     			return;
	     		}
	     		System.out.println("Adding resources/730adapterlib/provider.xml"+" "+"to the SDA");

	     		String primarylib="provider.xml";
	     		primarylib=server+File.separator+primarylib;	
	     		System.out.println("provider xml is:"+primarylib);
	     		File file=new File(primarylib);
	     		file.createNewFile();
	     		if(!file.exists()||file.isDirectory())
	     		{
	     			System.out.println(file+" "+"not exists ot not directory");
	     			return;
	     		}
	     		else
	     		{
	     			FileOutputStream fout=new FileOutputStream(file);
	         		byte []data=new byte[1024];
	         		int len=0;
	         		while((len=iStream.read(data))>0)
	         		{
	         			fout.write(data,0,len);
	         		}
	         		fout.close();
	         		iStream.close();
	         		System.out.println("\n provider xml is created ........");	
	     		}
	     		
	     	}
	    	catch(IOException e)
	    	{
	    		e.printStackTrace();
	    		throw e;
	    	}
	   
   }
 
   /**
    * Rewrites server/provider.xml so that it lists every regular file in lib. It needs
    * copyJARFiles and createServerContent to have run first; if provider.xml is missing, it only
    * prints a message.
    */
   public void updateProviderXMLFile() throws ParserConfigurationException, SAXException, IOException
   {
	   String providerXML="provider.xml";
	   String providerXML_path=server+File.separator+providerXML;
	   String providerXML_old="provider_old.xml";
	   BufferedReader bfin=null;
	   PrintWriter pwout=null;
	   String s=null;
	   
	   File providerFile=new File(providerXML_path);
	   if(providerFile.exists()&&!providerFile.isDirectory())
	   {
		   providerXML_path=server+File.separator+providerXML_old;
		   File oldProviderFile=new File(providerXML_path);
		   if(oldProviderFile.exists()&&!oldProviderFile.isDirectory())
		   {
			   
		   }
		   else
		   {
			   System.out.println(oldProviderFile+" "+"not exists or not directory");
		   }
		   System.out.println(providerFile+" "+"exists!");
		   bfin=new BufferedReader(new FileReader(providerFile));
		   // Opening oldProviderFile for output creates it, so the "not exists" message above does
		   // not stop the copy; provider.xml is first saved to provider_old.xml so it can be read
		   // back while provider.xml is overwritten.
		   pwout=new PrintWriter(new FileOutputStream(oldProviderFile));
		   // readLine drops line terminators and println appends the platform separator, so the
		   // saved copy uses this platform's line endings.
		   while ((s=bfin.readLine())!=null)
		   {
			   pwout.println(s);
		   }
		   pwout.flush();
		   bfin.close();
		   pwout.close();
		   
		   File lib_f=new File(lib);
		   
		   // The list reflects lib at the moment of the call and its order follows File.list. For
		   // example, a.jar and b.jar give a <jars> block with one <jar-name>lib/a.jar</jar-name>
		   // line and one <jar-name>lib/b.jar</jar-name> line.
		   String jar_files[]=lib_f.list();
		   String newLine=System.getProperty("line.separator");
		   String jars="  <jars>"+newLine;
		   bfin=new BufferedReader(new FileReader(oldProviderFile));
		   pwout=new PrintWriter(new FileOutputStream(providerFile));
		    
		   for(int i=0;i<jar_files.length;i++)
		   {
			   System.out.println("jar names are :"+jar_files[i]);
			   File jarFile=new File(lib_f.getPath()+File.separator+jar_files[i]);
			   // Only regular files are listed, so a subdirectory inside lib never appears in
			   // provider.xml.
			   if(jarFile.isFile())
			   {
				   System.out.println("adding to provider.xml --- "+jarFile);
				   // The separator is a fixed forward slash on every platform, which matches the
				   // entry names that addItemsInSDA writes into the zip.
				   jars=jars+"   <jar-name>"+"lib/"+jar_files[i]+"</jar-name>"+newLine;
				   
			   }
			   
		   }
		   jars=jars+"  </jars>"+newLine;
		   StringBuilder sb=new StringBuilder();
		 try
		 {  
		   // The whole file is joined into one string so that the pattern below can match across
		   // line breaks.
		   while ((s=bfin.readLine())!=null)
		   {   
			   sb.append(s).append(newLine);    
		   }
		   // quoteReplacement keeps any $ or backslash in a jar name literal instead of reading it
		   // as a group reference.
		   s=sb.toString();
		   // (?s) lets the dot match newlines, and the greedy .* runs to the last closing
		   // descriptor tag. If either tag is absent there is no match, and provider.xml is
		   // written back with its text unchanged plus the extra newline that println adds.
		   String match="</references>";  
		   // everything after </references> up to the closing descriptor tag is replaced by the jar list
		   s=s.replaceFirst("(?s)"+match+".*"+"</provider-descriptor>", Matcher.quoteReplacement(match+newLine+jars+"</provider-descriptor>"+newLine));
		   pwout.println(s);
		   pwout.flush();
		 }
		 catch(FileNotFoundException e)
		 {
		 e.printStackTrace();	 
		 return;
		 }
		 finally
		 {
			 if(bfin!=null)
			 {
				 bfin.close();
			 }
			 if(pwout!=null)
			 {
				 pwout.close();
			 }
			 		 
		 }
		   // The temporary copy is removed here so that sdaDir does not pack provider_old.xml into
		   // the archive.
		   oldProviderFile.delete();
		   
	   }
	   else
	   {
		   System.out.println(providerFile+" "+"not exists ot not directory");
	   }
       
   }
   /**
    * When tempDir is not a directory an error is printed but zipping is still attempted. The temp
    * tree is deleted only after zipOut.close(), once all entries have been written out.
    */
   public void sdaDir(String outputFileName) throws IOException
   {
	   File file=new File(tempDir);
	   ZipOutputStream zipOut=null;
	   if(file.isDirectory()==true)
	   {
		   
	   }
	   else
	   {
		   System.err.println(file+" "+"is not a directory");

	   }
	   
	   try 
	   {
		   zipOut=new ZipOutputStream(new FileOutputStream(outputFileName));
		   System.out.println(">>>>Creating : " + outputFileName);
		   // An empty prefix makes the top-level entries relative to the temp root without a
		   // leading slash, such as META-INF/MANIFEST.MF or lib/a.jar.
		   addItemsInSDA("",file,zipOut);
		   
		   zipOut.close();
		   deleteTempFile(new File(tempDir));

       	} 
		catch (IOException e) 
		{
    	   e.printStackTrace();
    	   System.err.println(e.getMessage());
    	   throw e;
 	   }
	   finally
	   {
		   if(zipOut!=null)
		   {
			   zipOut.close();
		   }
		   
	   }
   }
   /**
    * Walks sourceDir depth first. Each file's entry name is the prefix plus "/" plus its name, or
    * just its name when the prefix is empty. Directories get no entries of their own, so an empty
    * directory adds nothing to the archive.
    */
   public void  addItemsInSDA(String zippedDirName, File sourceDir,ZipOutputStream zipOut) throws IOException
   {
	     FileInputStream fin=null;
	     File files[]=sourceDir.listFiles();
	     int size=0;
	     byte[] buf = new byte[1024];
	     
	     System.out.println("Adding direcory "+zippedDirName+" "+"from "+sourceDir);

		 for(int i=0;i<files.length;i++)
		 {		
		   if(files[i].isDirectory()==false)
		   {
			   System.out.println("Adding file "+files[i].getName());
			   fin=new FileInputStream(files[i]);
			   // Each entry has to be opened with putNextEntry before its bytes are written and
			   // closed with closeEntry before the next one starts.
			   zipOut.putNextEntry(new ZipEntry(zippedDirName+(zippedDirName.equals("")?"":"/")+files[i].getName()));
			   while ((size = fin.read(buf)) > 0) 
			   {
				   zipOut.write(buf, 0, size);
			   }
			   zipOut.closeEntry();
			   fin.close();
		   }
		   else if(files[i].isDirectory()==true)
		   {
			   addItemsInSDA(zippedDirName+(zippedDirName.equals("")?"":"/")+files[i].getName(),files[i],zipOut);   
		   } 
		 }
   }
   /**
    * Children are deleted before their directory because File.delete fails on a non-empty
    * directory; each result is printed rather than checked.
    */
   public void deleteTempFile(File fileToDelete) throws IOException
   {
	 System.out.println("Deleteing "+fileToDelete.getAbsolutePath()+" .. exists="+fileToDelete.exists());
	 if((fileToDelete.isFile()))
	  {
		System.out.println("File will be  deleted: "+fileToDelete.getAbsolutePath()+" ... "+fileToDelete.delete());
		return;  
	  }
	  File[] files=fileToDelete.listFiles();
	  for(int i=0;i<files.length;i++)
	  {
		 deleteTempFile(files[i]);
	  }
      System.out.println("Directory will be  deleted: "+fileToDelete.getAbsolutePath()+" ... "+fileToDelete.delete());
       
   }
   /**
    * The order matters. Folder creation sets the paths every later step uses, the jars must be in
    * lib and provider.xml in server before updateProviderXMLFile builds the list, and any
    * IOException stops the sequence.
    */
   public void collectAllMethods730() throws IOException, ParserConfigurationException, SAXException
   {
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
    * args[0] is the jar folder, args[1] the output folder and args[2] the archive name. For
    * example, out and x.sda produce out/x.sda. With fewer than three arguments, the array access
    * throws before anything is created.
    */
   public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException
	{
	   SDAMaker_v730_create_adapterlibSDA sda730=new SDAMaker_v730_create_adapterlibSDA(args[0], args[1], args[2]);
	   sda730.collectAllMethods730();
	   sda730.sdaDir(args[1]+File.separator+args[2]);
	}   
}
