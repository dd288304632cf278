/*
 * Builds a Swing form that turns a directory of jar files into an SDA archive in a chosen output
 * directory. A version combo with six entries and an SDA-name combo decide which creator or
 * extractor class the Start button runs. The version combo's listener shows or hides the SCA row
 * and refills the name list, and the name combo and the check box clear most entered paths when
 * they change. The three browse buttons share actionPerformed, which opens a chooser and passes
 * the result to setSelectedFile for checking; Start runs validateUI, then calls a collect method
 * followed by sdaDir on the chosen object. Most widgets sit in static fields shared by every
 * instance.
 */
package com.sap.extracttool.ui;

import com.sap.extracttool.SDAMaker_extract_adapterlibSDA;
import com.sap.extracttool.SDAMaker_extract_axisproviderlibSDA;
import com.sap.extracttool.SDAMaker_v700_create_adapterlibSDA;
import com.sap.extracttool.SDAMaker_v700_create_axisproviderlibSDA;
import com.sap.extracttool.SDAMaker_v710_create_adapterlibSDA;
import com.sap.extracttool.SDAMaker_v710_create_axisproviderlibSDA;
import com.sap.extracttool.SDAMaker_v711_create_adapterlibSDA;
import com.sap.extracttool.SDAMaker_v711_create_axisproviderlibSDA;
import com.sap.extracttool.SDAMaker_v730_create_adapterlibSDA;
import com.sap.extracttool.SDAMaker_v730_create_axisproviderlibSDA;
import com.sap.extracttool.SDAMaker_v731_create_adapterlibSDA;
import com.sap.extracttool.SDAMaker_v731_create_axisproviderlibSDA;
import com.sap.extracttool.SDAMaker_v740_create_adapterlibSDA;
import com.sap.extracttool.SDAMaker_v740_create_axisproviderlibSDA;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SDAMakerUITool extends JPanel  {
	
 	  /**
 	   * Last file or directory passed to setSelectedFile, kept even when the pick is then refused;
 	   * actionPerformed opens the next chooser there, so after picking /work/jars the output
 	   * chooser starts in /work/jars. While null, the chooser opens in its default directory.
 	   */
 	  public File LAST = null;
 
 	public static final long serialVersionUID = 1L;
 	/**
 	 * These widgets are static, so every instance of the panel shares them and each constructor
 	 * run reassigns them; the listeners, validateUI and setSelectedFile read them through the
 	 * class rather than through the instance.
 	 */
 	public static JTextField scatxtField = null;
 	public static JTextField jarstxtField = null;	
 	public static JButton startButton = null;
 	public static JButton exitButton = null;
 	public static JButton btnscaBrowse = null;
 	public static JButton btnjarsBrowse = null;
    /**
     * Holds the argument of the most recent setSelectedFile call, which is null after a cancelled
     * chooser; getSelectedFile returns it.
     */
    public  File file;
 	/**
 	 * Lists the names found in the chosen jar directory, one per line. validateUI and the output
 	 * browse button treat an empty pane as a jar directory not yet accepted, whatever the jar
 	 * field holds.
 	 */
 	public static JTextPane textPane = null;
 	public static JPanel buttonsPanel ;
 	/**
 	 * Version selector; its index, 0 to 5, drives the visibility of the SCA row, the names offered
 	 * in combosda, the SCA extension check and the class family Start uses.
 	 */
 	public static JComboBox combo = null;
 	/**
 	 * Instance field, unlike the other widgets. Its selected name is both the last part of the
 	 * output path built at Start and the name passed to every creator constructor.
 	 */
 	public  JComboBox combosda = null;
 	public static JTextField outputtxtField = null;
 	public static JLabel scalblTitle = null;
 	public static JButton btnoutputBrowse = null;
 	public static JLabel jardirTitle = null;
 	public static JLabel jarsTitle = null;
 	public static JLabel outputTitle = null;
 	/**
 	 * Shown only for version indices 2 to 5. When ticked, the SCA row is hidden and Start uses the
 	 * version's create class instead of the shared extract class.
 	 */
 	public static JCheckBox chkBox = null;
	/**
	 * Replaced by a new label, not retitled, each time combosda's selection changes to index 0 or
	 * 1.
	 */
	public static JLabel lblSDAComment = null;
 	/**
 	 * Text for SDA name index 0; lblJdbcJmsContent below is the text for index 1. The same index
 	 * picks the axisproviderlib or adapterlib class at Start.
 	 */
 	public String lblAxisContent = "AXIS Adapter drivers";
 	public String lblJdbcJmsContent = "JDBC and JMS drivers";
 	
	  /**
	   * Lays out a GridBagLayout form of eight rows: version (row 0), SDA name (1), check box (2),
	   * SCA file (3), jar directory (4), existing jars (5), output directory (6) and the button
	   * panel (7). Labels sit in column 0, inputs in column 1 and browse buttons in column 2, and
	   * each widget's listener is registered as the widget is added.
	   */
	  public SDAMakerUITool() {
		    
		  GridBagLayout layout = new GridBagLayout();
		  setLayout(layout);
		  //------
		  //Add combo box
		  
		  JLabel  label = new JLabel ("NetWeaver Version:");
		     GridBagConstraints  cLabel = new GridBagConstraints ();
		     cLabel.anchor = GridBagConstraints.LINE_START;
		     // Every form row uses the same 20 pixel top inset, which gives the rows their even
		     // spacing.
		     cLabel.insets = new Insets(20, 1, 0, 5);
		     cLabel.gridx = 0;
		     cLabel.gridy = 0;
		     // One color shared by all labels and the check box; combosda's listener reuses it
		     // when it rebuilds lblSDAComment, so the new label matches the old one.
		     Color clr  = new Color(79,148,205);
		     label.setForeground(clr);
		     add(label, cLabel);
		     
		     // Start maps these indices to class families: 0 to v700, 1 to v710, 2 to v711, 3 to
		     // v730, 4 to v731 and 5 to v740. A new entry needs matching cases in both switches,
		     // in setSelectedFile and in actionPerformed.
		     String[] versions =  {"7.0x", "7.10", "7.11", "7.30", "7.31", "7.40"};
		     // Position matters: index 0 selects the axisproviderlib classes at Start and index 1
		     // the adapterlib classes, so reordering this array swaps which class builds which
		     // named file.
		     String[] sdaFileNames = {"com.sap.aii.af.axisproviderlib.sda", "com.sap.aii.adapter.lib.sda"};
		     // SDA names offered for NetWeaver 7.0x
		     String[] v700SdaFileNames = {"aii_af_axisprovider.sda", "aii_af_jmsproviderlib.sda"};
		     // Starts at index 0, which matches the initial state set up below: SCA row and check
		     // box hidden and combosda filled with v700SdaFileNames.
		     combo = new JComboBox(versions);
		       GridBagConstraints  cb = new GridBagConstraints ();
		       cb.fill = GridBagConstraints.HORIZONTAL;
		       // The wide right inset keeps the version combo narrower than the cell width its
		       // column gives the text fields below.
		       cb.insets = new Insets(20, 0, 0, 180);
		       cb.gridx = 1;		  
		       cb.gridy = 0;
		       cb.gridwidth = 1;
		       
		 //------     
		 //Add combo box sda
		    
		       GridBagConstraints  cbsda = new GridBagConstraints ();
		       cbsda.fill = GridBagConstraints.HORIZONTAL;
		       cbsda.insets = new Insets(20, 0, 0, 180);
		       cbsda.gridx = 1;		  
		       cbsda.gridy = 1;
		       cbsda.gridwidth = 5;
		       		       
		       // The listener below refers to chkBox, scatxtField, textPane and combosda, which
		       // are created further down; it only runs on a later selection change, by which time
		       // the constructor has assigned all of them.
		       add(combo, cb);
		       // Switching the NetWeaver version resets all inputs, because paths chosen for one
		       // version are not valid for another. It also refills the SDA name list. Index 0
		       // (7.0x) uses the 7.0x file names, indices 1 to 5 use the shared names, and the
		       // order of indices follows the array versions.
		       combo.addActionListener(new ActionListener() 
		         {
		           public void actionPerformed(ActionEvent paramActionEvent)
		           {
		             
		            switch (combo.getSelectedIndex()) {
		                  case 0: {
		                	  
		                  	
		                  	 // 7.0x: SCA row and check box are hidden. The SCA text is not cleared
		                  	 // here, which does not count in validateUI while the field is hidden.
		                  	 chkBox.setVisible(false);
		                	  scalblTitle.setVisible(false);
			              	  scatxtField.setVisible(false);
			              	  btnscaBrowse.setVisible(false);
			              	  textPane.setText("");
			              	  jarstxtField.setText("");
					          outputtxtField.setText("");
					          combosda.updateUI();
			              	  // Emptying the list and adding the 7.0x names makes the first added
			              	  // name the selection, as DefaultComboBoxModel selects its first
			              	  // element when nothing is selected; that selection change also runs
			              	  // combosda's own listener and resets the comment label.
			              	  combosda.removeAllItems();
			                 		
			              	  for (int i = 0; i < v700SdaFileNames.length; i++) 
			              	  {
			                         combosda.addItem(v700SdaFileNames[i]);         
			                  }
			              	  
			              	combosda.updateUI();
			           
		                 
		                 break;
		                     }
		                  
		                  // 7.10 needs no SCA file either, but offers the shared names; unlike the
		                  // 7.0x case it also clears the hidden SCA text.
		                  case 1: {
		                	  scalblTitle.setVisible(false);
			              	  scatxtField.setVisible(false);
			              	  btnscaBrowse.setVisible(false);
					          textPane.setText("");
					          scatxtField.setText("");
					          jarstxtField.setText("");
					          outputtxtField.setText("");
					          chkBox.setVisible(false);
					          combosda.removeAllItems();
		                     
		                	
		                	  
		                	  for (int i = 0; i < sdaFileNames.length; i++) 
		                  {
		                         combosda.addItem(sdaFileNames[i]);         
		                  }
		              	  
		              	  combosda.updateUI();
		          	  			         
		             break;
		                     }
		                  // Cases 2 to 5 (7.11 to 7.40) show the SCA row and the check box and
		                  // reset the box to unticked, so Start takes the extract path until the
		                  // user ticks it again. setSelected does not fire the box's action
		                  // listener, so its dialog does not appear here.
		                  case 2: {
		              
		                	  chkBox.setVisible(true);
		 	        		  chkBox.setSelected(false);
		                  	  btnscaBrowse.setVisible(true);
		                  	  scalblTitle.setVisible(true);
		              	  	  scatxtField.setVisible(true);
		              	  	  textPane.setText("");
			              	  jarstxtField.setText("");
			              	  outputtxtField.setText("");
			              	  scatxtField.setText("");
		                     
	                		combosda.removeAllItems();
	                		
			                for (int i = 0; i < sdaFileNames.length; i++) 
			                  {
			                         combosda.addItem(sdaFileNames[i]);         
			                  }
			                
			                combosda.updateUI();
			                
			         	  			         
		                 break;
		                     }
		                  
		                  // Same reset as case 2; Start picks the v730 classes for this index.
		                  case 3: {
		              
		                	  chkBox.setVisible(true);
		 	        		  chkBox.setSelected(false);
		                  	  btnscaBrowse.setVisible(true);
		                  	  scalblTitle.setVisible(true);
		              	  	  scatxtField.setVisible(true);
		              	  	  textPane.setText("");
			              	  jarstxtField.setText("");
			              	  outputtxtField.setText("");
			              	  scatxtField.setText("");
		                     
	                		combosda.removeAllItems();
	                		
			                for (int i = 0; i < sdaFileNames.length; i++) 
			                  {
			                         combosda.addItem(sdaFileNames[i]);         
			                  }
			                
			                combosda.updateUI();
			                
		                 break;
		                     }
		                  
		                  // Same reset as case 2; Start picks the v731 classes for this index.
		                  case 4: {
		                	  
		                	  chkBox.setVisible(true);
			 	        	  chkBox.setSelected(false);
			                  btnscaBrowse.setVisible(true);
			                  scalblTitle.setVisible(true);
		              	  	  scatxtField.setVisible(true);
		              	  	  textPane.setText("");
			              	  jarstxtField.setText("");
			              	  outputtxtField.setText("");
			              	  scatxtField.setText("");
		                     
	                		combosda.removeAllItems();
	                		
			                for (int i = 0; i < sdaFileNames.length; i++) 
			                  {
			                         combosda.addItem(sdaFileNames[i]);         
			                  }
			                
			                combosda.updateUI();
			                
		                 break;
		                     }
		                  // Same reset as case 2; Start picks the v740 classes for this index, the
		                  // last one in versions.
		                  case 5: {
		                	  
		                	  chkBox.setVisible(true);
			 	        	  chkBox.setSelected(false);
			                  btnscaBrowse.setVisible(true);
			                  scalblTitle.setVisible(true);
		              	  	  scatxtField.setVisible(true);
		              	  	  textPane.setText("");
			              	  jarstxtField.setText("");
			              	  outputtxtField.setText("");
			              	  scatxtField.setText("");
		                     
	                		combosda.removeAllItems();
	                		
			                for (int i = 0; i < sdaFileNames.length; i++) 
			                  {
			                         combosda.addItem(sdaFileNames[i]);         
			                  }
			                
			                combosda.updateUI();
			                
		                 break;
		                     }
		                   }
		            
		            
		            // Redoes the layout because rows were shown or hidden above.
		            SDAMakerUITool.this.doLayout();	          
		    
		           }
		         });
		       
		 //------
		 //Add SDA Name label
		     
		      label = new JLabel ("Choose SDA name:");
			  GridBagConstraints  cLabel1 = new GridBagConstraints ();
		      cLabel1.anchor = GridBagConstraints.LINE_START;
		      cLabel1.insets = new Insets(20, 1, 0, 5);
		      cLabel1.gridx = 0;
		      cLabel1.gridy = 1;
		      label.setForeground(clr);
		      add(label, cLabel1);
		    
		       		       	       

		     //------
		    //Add label with comment for SDA adapters
			  GridBagConstraints  cComment = new GridBagConstraints ();		     
		      // cComment is kept in scope because combosda's listener reuses it to place each
		      // replacement label in the same cell.
		      cComment.fill = GridBagConstraints.HORIZONTAL;
		      cComment.insets = new Insets(20, 0, 0, 5);
		      cComment.gridx = 2;		  
		      cComment.gridy = 1;
			  // Starts with the index 0 text, matching the first entry of the initial name list.
			  lblSDAComment = new JLabel(lblAxisContent);
			  lblSDAComment.setForeground(clr);			
			  add(lblSDAComment, cComment);
		    
			  
		 //------     
		 //Add combo box sda
       combosda = new JComboBox(v700SdaFileNames);
       // combosda is created after combo's listener was registered; that listener reaches it
       // through the enclosing instance, so the order works as long as no version change fires
       // before this line.
       add(combosda, cbsda);
       combosda.addActionListener(new ActionListener() 
       {
      
           public void actionPerformed(ActionEvent ae)
           {
           
               // getSelectedIndex is -1 while the list is being emptied during a refill; no case
               // matches then, so only the fields are cleared and the layout redone.
               int sdaIndex = combosda.getSelectedIndex();  
        	   textPane.setText("");
	           jarstxtField.setText("");
	           outputtxtField.setText("");
	           // The SCA path is cleared only when the box is shown and ticked, that is while the
	           // SCA row is hidden; a visible SCA path survives a change of SDA name, but the jar
	           // and output paths do not.
	           if(chkBox.isVisible() && chkBox.isSelected())
      		  {
	        		  scatxtField.setText("");
      		  }
               
              switch (sdaIndex) {
                    case 0: 
                    {
                    	
                    	   lblSDAComment.setText("");
						   // The old label is removed and a new one added with the same cComment
						   // constraints, so the cell holds exactly one comment label after each
						   // change.
						   SDAMakerUITool.this.remove(lblSDAComment);
						   lblSDAComment = new JLabel(lblAxisContent);
						   lblSDAComment.setForeground(clr);
						   SDAMakerUITool.this.add(lblSDAComment, cComment);
												 	    
	                 	
	                   break;
	                       }
                    
                    case 1: {
                    	
                    	   lblSDAComment.setText("");
						   SDAMakerUITool.this.remove(lblSDAComment);
						   // Index 1 gets the JDBC and JMS text for every version, including the
						   // 7.0x list, where index 1 is aii_af_jmsproviderlib.sda.
						   lblSDAComment = new JLabel(lblJdbcJmsContent);
						   lblSDAComment.setForeground(clr);
						   SDAMakerUITool.this.add(lblSDAComment, cComment);
						   			
			         break;
	                       }
	                }
              
              			   // Needed after the remove and add so the new label receives bounds and
              			   // becomes visible.
              			   SDAMakerUITool.this.doLayout();
	           }
       });	       
       
 //------
 //CheckBox which enables user to create new sda (axis-provider or adapterlib)   
 //without using SAPXI3RDParty.sca file
	  chkBox = new JCheckBox("don't use SAP XI 3RD PARTY SCA");
	  GridBagConstraints  cChk = new GridBagConstraints ();
	  cChk.anchor = GridBagConstraints.LINE_START;
	  cChk.insets = new Insets(20, 1, 0, 5);
	  cChk.gridx = 1;
	  cChk.gridy = 2;
	  chkBox.setForeground(clr);
	  add(chkBox, cChk);
	  chkBox.setSelected(false);
	  // Hidden at start because the initial version, 7.0x, has no extract path to switch away
	  // from.
	  chkBox.setVisible(false);
	  chkBox.addActionListener(new ActionListener() {
	 		    
	          public void actionPerformed(ActionEvent e) {
	 
	        	  try {
					// Routes through the panel's actionPerformed first; the source is a JCheckBox,
					// which is not a JButton, so no chooser opens there.
					SDAMakerUITool.this.actionPerformed(e);
					 // Ticking hides the SCA row, clears it together with the jar, pane and output
					 // inputs, then explains the choice in a dialog.
					 if(SDAMakerUITool.chkBox.isSelected())
	        		  {
			        	  scalblTitle.setVisible(false);
	              	  	  scatxtField.setVisible(false);
	              	  	  btnscaBrowse.setVisible(false);
	              	  	  scatxtField.setText("");
	              	  	  textPane.setText("");
		              	  jarstxtField.setText("");
		              	  outputtxtField.setText("");	
	        			  JOptionPane.showMessageDialog(null, "You should select this check box if you want to create axis provider lib sda or adapter lib sda without using SAP XI 3RD PARTY SCA !!!", 
      		          		"Information", JOptionPane.INFORMATION_MESSAGE); 		
	        		  }
	        		  else if(!SDAMakerUITool.chkBox.isSelected())
	        		  {
	        			  // Unticking shows the SCA row again; its text was emptied when the box
	        			  // was ticked, so the SCA file has to be browsed again before Start or
	        			  // the other browse buttons accept the form.
	        			  scalblTitle.setVisible(true);
	              	  	  scatxtField.setVisible(true);
	              	  	  btnscaBrowse.setVisible(true);
	              	  	  textPane.setText("");
		              	  jarstxtField.setText("");
		              	  outputtxtField.setText("");
		              	  
	        		  }
				} catch (BadLocationException e1) {
					// BadLocationException is declared by actionPerformed; here it is only
					// printed.
					e1.printStackTrace();
				}		
	          }
	  });
		 
	 //------
	 //Add SAPXI3RDParty.sca label
	  scalblTitle = new JLabel("SAPXI3RDParty.sca:");
	  GridBagConstraints  cLabel2 = new GridBagConstraints ();
	  cLabel2.anchor = GridBagConstraints.LINE_START;
	  cLabel2.insets = new Insets(20, 1, 0, 5);
	  cLabel2.gridx = 0;
	  cLabel2.gridy = 3;
	  scalblTitle.setForeground(clr);
	  add(scalblTitle, cLabel2);
	  // Hidden at start because version 7.0x needs no SCA file.
	  scalblTitle.setVisible(false);
	  
	   
	//------
    //JTextField for SAPXI3RDParty.sca
      scatxtField = new JTextField();	
   
      GridBagConstraints  cb1 = new GridBagConstraints ();
      cb1.fill = GridBagConstraints.HORIZONTAL;
      cb1.insets = new Insets(20, 0, 0, 5);
      cb1.gridx = 1;
      cb1.gridy = 3;	
       // The fields stay editable, so a path typed by hand reaches Start without passing the
       // checks setSelectedFile applies to chooser picks.
       add(scatxtField, cb1);
       scatxtField.setVisible(false);
       
       //Mouse listener for scatxtField     
	   scatxtField.addMouseListener(new MouseAdapter(){

			// Clicks in the field go to actionMousePerformed, an empty protected hook in this
			// class.
			@Override
			public void mouseClicked(MouseEvent e) 
			{
					actionMousePerformed(e);				
				
			}		   
      	   
         });
	   
 //------
 //JButton for SAPXI3RDParty.sca
     
       btnscaBrowse = new JButton("...");
     
       GridBagConstraints  cb2 = new GridBagConstraints ();
	   cb2.fill = GridBagConstraints.HORIZONTAL;
	   cb2.insets = new Insets(20, 0, 0, 5);
	   cb2.gridx = 2;
	   cb2.gridy = 3;	
       add(btnscaBrowse, cb2);
       btnscaBrowse.setVisible(false);
       //ActionListener for scaButton on ActionEvet
       btnscaBrowse.addActionListener(new ActionListener() {
		   				    
		    	  // Each browse button calls the panel's actionPerformed, which tells the three
		    	  // buttons apart by event source.
		    	  public void actionPerformed(ActionEvent e) {
		    	 
		    		try {
						SDAMakerUITool.this.actionPerformed(e);
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
		    	  }
		    
		});

	//------
    //Add label for JAR files directory
      	 jardirTitle = new JLabel("JAR files directory:");
	     GridBagConstraints  cLabel4 = new GridBagConstraints ();
	     cLabel4.anchor = GridBagConstraints.LINE_START;
	     cLabel4.insets = new Insets(20, 0, 0, 5);
	     cLabel4.gridx = 0;
	     cLabel4.gridy = 4;
	     jardirTitle.setForeground(clr);
	     add(jardirTitle, cLabel4);
	     
//------
//JTextField for JAR files directory
         jarstxtField = new JTextField();
     
         GridBagConstraints  cJarsField = new GridBagConstraints ();
         cJarsField.fill = GridBagConstraints.HORIZONTAL;
         cJarsField.insets = new Insets(20, 0, 0, 5);
         cJarsField.gridx = 1;		  
         cJarsField.gridy = 4;
         add(jarstxtField, cJarsField);
         	     
   //Mouse listener for jarstxField     
	     jarstxtField.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) 
			{
					actionMousePerformed(e);				
				
			}		   
      	   
         });
	     
 //------
 //JButton for JAR files directory  
     btnjarsBrowse = new JButton("...");
     GridBagConstraints  cJarsButton = new GridBagConstraints ();
     cJarsButton.fill = GridBagConstraints.HORIZONTAL;
     cJarsButton.insets = new Insets(20, 1, 0, 5);
     cJarsButton.gridx = 2;
     cJarsButton.gridy = 4;
     add(btnjarsBrowse, cJarsButton);
     //ActionListener for btnjarsButton on ActionEvet
     btnjarsBrowse.addActionListener(new ActionListener() {
	   				    
	    	  public void actionPerformed(ActionEvent e) {
	    	 
	    		try {
					SDAMakerUITool.this.actionPerformed(e);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
	    	  }
	    
	 });
	     
  //------
  //Add label for Existing JAR files
   		   jarsTitle = new JLabel("Existing JAR files:");
		   GridBagConstraints  cLabel5 = new GridBagConstraints ();
		   cLabel5.anchor = GridBagConstraints.LINE_START;
		   cLabel5.insets = new Insets(20, 1, 0, 5);
		   cLabel5.gridx = 0;
		   cLabel5.gridy = 5;
		   jarsTitle.setForeground(clr);
		   add(jarsTitle, cLabel5);
  
  
  //------
  //JTextPane for Existing JAR files
           textPane = new JTextPane();
           GridBagConstraints  cTextPane = new GridBagConstraints ();
           cTextPane.fill = GridBagConstraints.HORIZONTAL;
           cTextPane.insets = new Insets(20, 0, 0, 5);
           cTextPane.gridx = 1;		  
           cTextPane.gridy = 5;
           cTextPane.gridwidth = 1;
           // The pane is editable and not inside a scroll pane; its text, not the jar field, is
           // what validateUI and the output browse button inspect.
           add(textPane, cTextPane);
           
 //------
 //Add label for SDA output directory
      	 outputTitle = new JLabel("SDA output directory:");
	     GridBagConstraints  cLabel3 = new GridBagConstraints ();
	     cLabel3.anchor = GridBagConstraints.LINE_START;
	     cLabel3.insets = new Insets(20, 1, 0, 5);
	     cLabel3.gridx = 0;
	     cLabel3.gridy = 6;
	     outputTitle.setForeground(clr);
	     add(outputTitle, cLabel3);
	     
//------
//JTextField for SDA output directory
         outputtxtField = new JTextField();
         GridBagConstraints  cbt = new GridBagConstraints ();
         cbt.fill = GridBagConstraints.HORIZONTAL;
         cbt.insets = new Insets(20, 0, 0, 5);
         cbt.gridx = 1;		  
         cbt.gridy = 6;
         add(outputtxtField, cbt);	   
         //Mouse listener for outputtxtField     
	     outputtxtField.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) 
			{
					actionMousePerformed(e);				
				
			}		   
   	   
         });
	     
 //------
 //JButton for SDA output directory
     btnoutputBrowse = new JButton("...");
     GridBagConstraints  cb4 = new GridBagConstraints ();
	   cb4.fill = GridBagConstraints.HORIZONTAL;
	   cb4.insets = new Insets(20, 1, 0, 5);
	   cb4.gridx = 2;
	   cb4.gridy = 6;	
     add(btnoutputBrowse, cb4);
     btnoutputBrowse.addActionListener(new ActionListener() {
	   				    
	    	  public void actionPerformed(ActionEvent e) {
	    	 
	    		try {
					SDAMakerUITool.this.actionPerformed(e);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
	    	  }
	    
	 });
	    
 //------
 //Add Start Button	   
	        startButton = new JButton("Start"); 
	        // Start reads both indices once: the version index chooses the class family and the
	        // SDA name index chooses between the axisproviderlib and adapterlib variants.
	        startButton.addActionListener(new ActionListener() 
	        {
	       
	        	public void actionPerformed(ActionEvent ae) 
	        	{	           
	        		startButton.setEnabled(true);
	                int versionIndex = combo.getSelectedIndex();
	                int sdaIndex = combosda.getSelectedIndex();
	               switch (versionIndex) {
	                     case 0: 
	                     {
	                     	
	                     	// validateUI returns true when a field is missing, so the negation
	                     	// runs the build only when every required field has text; otherwise
	                     	// its own dialog is the only feedback.
	                     	if (!validateUI())
			            	   {
	                     		// Both creators are built, but the switch on sdaIndex uses only
	                     		// one; each takes the jar directory, the output directory and the
	                     		// selected SDA name.
	                     		SDAMaker_v700_create_axisproviderlibSDA axisCreator = new SDAMaker_v700_create_axisproviderlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
	                     		SDAMaker_v700_create_adapterlibSDA adapterlibCreator = new SDAMaker_v700_create_adapterlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
	                     		// For output /tmp/out and name aii_af_axisprovider.sda this gives
	                     		// /tmp/out/aii_af_axisprovider.sda where the separator is a slash.
	                     		String dir = outputtxtField.getText() + File.separator + combosda.getSelectedItem().toString();
	                     		
	                     		try 
	                     		{
	                     			switch (sdaIndex) {
	              	                  case 0: 
		                     			{
		                     				// collectAllMethods700 runs before sdaDir on the same
		                     				// object, and sdaDir receives the joined path.
		                     				axisCreator.collectAllMethods700();
		                     				axisCreator.sdaDir(dir);	                    
		                     			}
			                     		break;
			                     		
	              	                  case 1: 
		                     			{
		                     				adapterlibCreator.collectAllMethods700();
		                     				adapterlibCreator.sdaDir(dir);	                    
		                     			}
			                     		break;
			                     		
	                     			}
		                     		
	                     			// Reached only when the chosen case returns normally; any of
	                     			// the three caught exceptions skips it.
	                     			JOptionPane.showMessageDialog( SDAMakerUITool.this, ("SDA is created in " + outputtxtField.getText()));
	                     		} catch (IOException e) {
	                     			e.printStackTrace();
	                     			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	                     		} catch (ParserConfigurationException e) {
	                     			e.printStackTrace();
	                     			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	                     		} catch (SAXException e) {
	                     			e.printStackTrace();
	                     			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	                     		}
	                     		
	                     		
			            	   }
	                     	
	                      	  break;
	                         }
	                 
	                 case 1: {
	                	 
	                	 // 7.10 follows the 7.0x path with the v710 classes and
	                	 // collectAllMethods710; the SCA field plays no part.
	                	 if (!validateUI())
		            	   {
	                		 //Add V710
		                     SDAMaker_v710_create_axisproviderlibSDA axisCreator = new SDAMaker_v710_create_axisproviderlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
		                     SDAMaker_v710_create_adapterlibSDA adapterlibCreator = new SDAMaker_v710_create_adapterlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
		                     
		                     String dir = outputtxtField.getText() + File.separator + combosda.getSelectedItem().toString();
		                     
		                     try {
		                    	 switch (sdaIndex) {
		                     		case 0: 
		                     		{
		                     			axisCreator.collectAllMethods710();
				                     	axisCreator.sdaDir(dir);	                    
				                    }
		                     		break;
		            		   
		            		   case 1: 
		                     		{
		                     			adapterlibCreator.collectAllMethods710();
		                     			adapterlibCreator.sdaDir(dir);	                    
		                    		}
		                     		break;
		                     	}
		            		   
		                    	 JOptionPane.showMessageDialog( SDAMakerUITool.this, ("SDA is created in" + outputtxtField.getText()));
		                     } catch (IOException e) {
		               			e.printStackTrace();
		               			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		               		   } catch (ParserConfigurationException e) {
		               			e.printStackTrace();
		               			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		               		   } catch (SAXException e) {
		               			e.printStackTrace();
		               			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		               		   }
		                     
		            	   }
	                	 
	 	    	       break;
	                     }
	                  
	                 
	                  case 2: {
	                	  
	                	  // From 7.11 on, two families are built: shared extractors, which take
	                	  // the SCA path first, and version-specific creators, which take the SDA
	                	  // name; the check box picks between them for each name index.
	                	  if (!validateUI())
	                	  {
		    	                    
	                		  // Extractor constructors get the SCA path, jar directory and output
	                		  // directory but no SDA name; the name only reaches them through dir.
	                		  SDAMaker_extract_axisproviderlibSDA axisExtractor = new SDAMaker_extract_axisproviderlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
	                		  SDAMaker_extract_adapterlibSDA adapterlibExtractor = new SDAMaker_extract_adapterlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
		                      SDAMaker_v711_create_axisproviderlibSDA axisCreator = new SDAMaker_v711_create_axisproviderlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
		                      SDAMaker_v711_create_adapterlibSDA adapterlibCreator = new SDAMaker_v711_create_adapterlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());		                      	                
		            		  String dir = outputtxtField.getText() + File.separator + combosda.getSelectedItem().toString();
		            		
			            		try {
			            			switch (sdaIndex) {
			            				case 0: 
			                     		{
			                     			// Unticked: extract from the SCA file with
			                     			// collectAllMethods; ticked: build without it through
			                     			// collectAllMethods711. The two conditions are
			                     			// complements, so exactly one branch runs.
			                     			if(!SDAMakerUITool.chkBox.isSelected())
			                     			{
			                     				axisExtractor.collectAllMethods();
												axisExtractor.sdaDir(dir);	                    
			                     			}
			                     			else if(SDAMakerUITool.chkBox.isSelected())
			                     			{
			                     				axisCreator.collectAllMethods711();
				                     			axisCreator.sdaDir(dir);	   
			                     			}
			                     			
			                    		}
				            			break;
				            		
			            		case 1: 
	                     		{
	                     			// Index 1 makes the same choice with the adapterlib extractor
	                     			// and creator.
	                     			if(!SDAMakerUITool.chkBox.isSelected())
		                     		{
		                     			adapterlibExtractor.collectAllMethods();
		                     			adapterlibExtractor.sdaDir(dir);                  
		                     		 }
	                     			else if(SDAMakerUITool.chkBox.isSelected())
		                     			{
	                     				adapterlibCreator.collectAllMethods711();
	                     				adapterlibCreator.sdaDir(dir);	
		                     			}
	                     			
	                    		 }
	                     		break;
	            			}
			            		
			            			JOptionPane.showMessageDialog( SDAMakerUITool.this, ("SDA is created in" + outputtxtField.getText()));
			            	} catch (IOException e) {
			            			e.printStackTrace();
			            			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			            		} catch (ParserConfigurationException e) {
			            			e.printStackTrace();
			            			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			            		} catch (SAXException e) {
			            			e.printStackTrace();
			            			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			            		}                   
		                    
			            	          	
			       	    
	                		
	                	  }
	                     
	                     	  break;
	                         }
	                 
	                 case 3: {
	                	
	                	  if (!validateUI())
	                	  {
		                      // 7.30 uses the same extractor classes as 7.11; only the create
		                      // classes and collectAllMethods730 differ.
		                      SDAMaker_extract_axisproviderlibSDA axisExtractor = new SDAMaker_extract_axisproviderlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
		                      SDAMaker_extract_adapterlibSDA adapterlibExtractor = new SDAMaker_extract_adapterlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
		                      SDAMaker_v730_create_axisproviderlibSDA axisCreator = new SDAMaker_v730_create_axisproviderlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
		                      SDAMaker_v730_create_adapterlibSDA adapterlibCreator = new SDAMaker_v730_create_adapterlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());		                      	                
		            		  String dir = outputtxtField.getText() + File.separator + combosda.getSelectedItem().toString();
		            		
			            		try {
			            			switch (sdaIndex) {
			            				case 0: 
			                     		{
			                     			if(!SDAMakerUITool.chkBox.isSelected())
			                     			{
			                     				axisExtractor.collectAllMethods();
			                     				axisExtractor.sdaDir(dir);	                    
			                     			}
			                     			else if(SDAMakerUITool.chkBox.isSelected())
			                     			{
			                     				axisCreator.collectAllMethods730();
				                     			axisCreator.sdaDir(dir);	   
			                     			}
			                     			
			                    		}
				            			break;
				            		
			            		case 1: 
	                     		{
	                     			if(!SDAMakerUITool.chkBox.isSelected())
		                     		{
		                     			adapterlibExtractor.collectAllMethods();
		                     			adapterlibExtractor.sdaDir(dir);                  
		                     		 }
	                     			else if(SDAMakerUITool.chkBox.isSelected())
		                     			{
	                     				adapterlibCreator.collectAllMethods730();
	                     				adapterlibCreator.sdaDir(dir);	
		                     			}
	                     			
	                    		 }
	                     		break;
	            			}
			            		
			            			JOptionPane.showMessageDialog( SDAMakerUITool.this, ("SDA is created in" + outputtxtField.getText()));
			            	} catch (IOException e) {
			            			e.printStackTrace();
			            			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			            		} catch (ParserConfigurationException e) {
			            			e.printStackTrace();
			            			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			            		} catch (SAXException e) {
			            			e.printStackTrace();
			            			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			            		}                   
		                    
			            	  	
			       	    
	                		
	                	  }
	                     
	                     	  break;
	                         }
	                      case 4: { 
	                    	  
	                   	   if (!validateUI())
	                   	   {
	                          // 7.31 again shares the extractors, with v731 creators and
	                          // collectAllMethods731 for the ticked case.
	                          SDAMaker_extract_axisproviderlibSDA axisExtractor = new SDAMaker_extract_axisproviderlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
	                          SDAMaker_extract_adapterlibSDA adapterlibExtractor = new SDAMaker_extract_adapterlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
	                          SDAMaker_v731_create_axisproviderlibSDA axisCreator = new SDAMaker_v731_create_axisproviderlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
	                          SDAMaker_v731_create_adapterlibSDA adapterlibCreator = new SDAMaker_v731_create_adapterlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());		                      	                
	               		 
	               		     String dir = outputtxtField.getText() + File.separator + combosda.getSelectedItem().toString();
	               		
			               	 try {    
			               		 switch (sdaIndex) {
	               			     case 0: 
	               			     {	
	               					if(!SDAMakerUITool.chkBox.isSelected())
	               					{
                     					axisExtractor.collectAllMethods();
                     					axisExtractor.sdaDir(dir);
	               					}
	               					else if(SDAMakerUITool.chkBox.isSelected())
	               					{
	               						axisCreator.collectAllMethods731();
	                     				axisCreator.sdaDir(dir);	
	               					}          		   
	               			    }
	               			    break;
	               	         case 1: 
			                     		{
			                     			if(!SDAMakerUITool.chkBox.isSelected())
			                     			{
		               					    adapterlibExtractor.collectAllMethods();
		               					    adapterlibExtractor.sdaDir(dir);  
			                     			}
			                     			else if(SDAMakerUITool.chkBox.isSelected())
			                     			{
			                     				adapterlibCreator.collectAllMethods731();
		                     				    adapterlibCreator.sdaDir(dir);	
			                     			}
		                     		        
	               			     }
			              		 break;
	               			} 
			                    
			               		 JOptionPane.showMessageDialog( SDAMakerUITool.this, ("SDA is created in" + outputtxtField.getText()));
			               	 } catch (IOException e) {
		            			e.printStackTrace();
		            			JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		            		   } catch (ParserConfigurationException e) {
			            		e.printStackTrace();
			            		JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		            		  } catch (SAXException e) {
			            	    e.printStackTrace();
			            	    JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		            		   }                   
	                   
			           	    
	                   	   }
	                    
	                    	  break;
	                        }
	                   
	                   case 5: { 
	             	  
	              	   if (!validateUI())
	              	   {
	                     // 7.40 shares the extractors too, with v740 creators and
	                     // collectAllMethods740 for the ticked case.
	                     SDAMaker_extract_axisproviderlibSDA axisExtractor = new SDAMaker_extract_axisproviderlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
	                     SDAMaker_extract_adapterlibSDA adapterlibExtractor = new SDAMaker_extract_adapterlibSDA(scatxtField.getText(), jarstxtField.getText(), outputtxtField.getText());
	                     SDAMaker_v740_create_axisproviderlibSDA axisCreator = new SDAMaker_v740_create_axisproviderlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());
	                     SDAMaker_v740_create_adapterlibSDA adapterlibCreator = new SDAMaker_v740_create_adapterlibSDA(jarstxtField.getText(), outputtxtField.getText(), combosda.getSelectedItem().toString());		                      	                
	          		 
	          		     String dir = outputtxtField.getText() + File.separator + combosda.getSelectedItem().toString();
	          		
	           	         try {    
	           		       switch (sdaIndex) {
	          			     case 0: 
	          			     {	
	          					if(!SDAMakerUITool.chkBox.isSelected())
	          					{
               					     axisExtractor.collectAllMethods();
               					     axisExtractor.sdaDir(dir);
	          					}
	          					else if(SDAMakerUITool.chkBox.isSelected())
	          					{
	          						axisCreator.collectAllMethods740();
	               					axisCreator.sdaDir(dir);	
	          					}          		   
	          			    }
	          			    break;
	          	         case 1: 
	               		     {
	               			     if(!SDAMakerUITool.chkBox.isSelected())
	               			     {
	          					    adapterlibExtractor.collectAllMethods();
	          					    adapterlibExtractor.sdaDir(dir);  
	               			     }
	               			     else if(SDAMakerUITool.chkBox.isSelected())
	               			     {
	               				    adapterlibCreator.collectAllMethods740();
             				        adapterlibCreator.sdaDir(dir);	
	               			     }
                		        
	          			     }
	         		         break;
	          			} 
	                    
	           		       JOptionPane.showMessageDialog( SDAMakerUITool.this, ("SDA is created in" + outputtxtField.getText()));
	           	      } catch (IOException e) {
	       			   e.printStackTrace();
	       			   JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	       			  } catch (ParserConfigurationException e) {
	       			   e.printStackTrace();
	       			   JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	       			  } catch (SAXException e) {
	       				   e.printStackTrace();
	       				   JOptionPane.showMessageDialog(SDAMakerUITool.this, "SDA is not created: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	       			  }                   
	              
	      	    
	              	   }
	              
	      	      break;
	                   }
	             
	          }
	                  
	    
	       }
	              
	        }
	        );
	     
	 //------
	 //Add Exit Button	      
	     exitButton = new JButton("Exit");
	     // Exit and Start are not placed in the main grid; both go into buttonsPanel below.
	     exitButton.addActionListener(new exitApp());
	    
	 //------
	 //Add Buttons Panel
	     GridBagConstraints  cButtonsPanel = new GridBagConstraints ();
	     cButtonsPanel.anchor = GridBagConstraints.PAGE_END;
	     cButtonsPanel.insets = new Insets(20, 0, 20, 30);
	     cButtonsPanel.fill = GridBagConstraints.HORIZONTAL;
	     // Only this constraint has a vertical weight, so row 7 takes all spare height and
	     // PAGE_END keeps the buttons at the bottom of the panel.
	     cButtonsPanel.weighty = 1.0;
	     cButtonsPanel.gridx = 1;
	     cButtonsPanel.weightx = 0.5;
	     cButtonsPanel.gridy = 7;
    
	     // Components added to a GridBagLayout without constraints get RELATIVE positions, so
	     // Start, strut, separator, strut and Exit line up in one row.
	     buttonsPanel = new JPanel(new GridBagLayout());
	     startButton.setSize(120, 100);
	     exitButton.setSize(120, 100);
	     buttonsPanel.add(startButton);
	     buttonsPanel.add(Box.createHorizontalStrut(5));
	     buttonsPanel.add(new JSeparator(SwingConstants.VERTICAL));
	     buttonsPanel.add(Box.createHorizontalStrut(5));
	     buttonsPanel.add(exitButton);
                                       
	     add(buttonsPanel, cButtonsPanel);	     
	  }
	  
	  /**
	   * Receives clicks from the three path fields and does nothing in this class; a subclass can
	   * override it to react to them.
	   */
	  protected void actionMousePerformed(MouseEvent e) 
	  {
	  }
				

		/**
		 * Returns the argument of the last setSelectedFile call, which is null after a cancelled
		 * chooser.
		 */
		public File getSelectedFile() {
			return file;
		}

		/**
		 * Stores the chooser result and, when it is not null, writes its path into jTxt and checks
		 * it by target field: SCA files need a .sca or .SCA ending on version indices 2 to 5, the
		 * jar directory may list only .jar names, which are copied into textPane, and the output
		 * directory may list only .sda or .SDA names. A refused pick shows a warning and empties
		 * the target field.
		 */
		public void setSelectedFile(File file, JTextField jTxt) throws BadLocationException {
			this.file = file;
			if (file != null) 
	         {
	    	    
				// Stored before any check, so even a refused pick becomes the starting point of
				// the next chooser.
				LAST = file; 
				// The path is written first; the checks below read it back through jTxt.getText()
				// rather than from the File.
				jTxt.setText(file.getPath());
				
				if(jTxt == scatxtField && combo.getSelectedIndex() == 2)
				{	
				 // The test is case-sensitive on two spellings: /x/third.sca and /x/THIRD.SCA
				 // pass, while /x/third.Sca and /x/third.zip are refused and the field is emptied.
				 if( !(jTxt.getText().endsWith(".SCA")) && !(jTxt.getText().endsWith(".sca")) )
			     {
				   JOptionPane.showMessageDialog(null, "Please select only files with an extension sca!!!", 
						   "Warning", JOptionPane.WARNING_MESSAGE);
				   scatxtField.setText("");
				 }  
				else
				{	 
					jTxt.setText(file.getPath());					   
				}
				}
				
				
				// The same check repeats for version indices 3, 4 and 5; at most one of the four
				// blocks runs because each compares combo with a different index.
				if(jTxt == scatxtField && combo.getSelectedIndex() == 3)
				{	
				 if( !(jTxt.getText().endsWith(".SCA")) && !(jTxt.getText().endsWith(".sca")) )
			     {
				   JOptionPane.showMessageDialog(null, "Please select only files with an extension sca!!!", 
						   "Warning", JOptionPane.WARNING_MESSAGE);
				   scatxtField.setText("");
				 }  
				else
				{	 
					jTxt.setText(file.getPath());					   
				}
				}
				
				if(jTxt == scatxtField && combo.getSelectedIndex() == 4)
				{	
				 if( !(jTxt.getText().endsWith(".SCA")) && !(jTxt.getText().endsWith(".sca")) )
			     {
				   JOptionPane.showMessageDialog(null, "Please select only files with an extension sca!!!", 
						   "Warning", JOptionPane.WARNING_MESSAGE);
				   scatxtField.setText("");
				 }  
				else
				{	 
					jTxt.setText(file.getPath());					   
				}
				}
				
				
				if(jTxt == scatxtField && combo.getSelectedIndex() == 5)
				{	
				 if( !(jTxt.getText().endsWith(".SCA")) && !(jTxt.getText().endsWith(".sca")) )
			     {
				   JOptionPane.showMessageDialog(null, "Please select only files with an extension sca!!!", 
						   "Warning", JOptionPane.WARNING_MESSAGE);
				   scatxtField.setText("");
				 }  
				else
				{	 
					jTxt.setText(file.getPath());					   
				}
				}
											
			  // Jar directory: the field already shows the path, and the listing decides whether
			  // it stays.
			  if(jTxt == jarstxtField)
			    {
			     // File.list returns null when the entry is not a readable directory, which is
			     // refused like a directory holding other files.
			     String[] names = file.list();				     
			     if (names == null)
			       {
			        JOptionPane.showMessageDialog(null, "Please select directory which contains only jar files!!!", 
			        		"Warning", JOptionPane.WARNING_MESSAGE);
			        jarstxtField.setText("");
			        return;
			       }
			     // Names are appended to whatever the pane holds; the jar browse button empties
			     // the pane before opening the chooser, so one pick produces one listing.
			     StyledDocument sd = textPane.getStyledDocument();            
			     try 
			      {
			      // Entries come in File.list order, which is not guaranteed. With a.jar, b.jar
			      // and notes.txt listed in that order, a.jar and b.jar are appended, then
			      // notes.txt stops the loop and empties the field while the two names stay in the
			      // pane.
			      for (int i = 0; i < names.length; i++)
			        {
			          // Only the name is tested, case-sensitively: A.JAR is refused and a
			          // subdirectory named lib.jar passes. An empty directory passes with nothing
			          // appended, so the pane stays empty and validateUI still fails.
			          if (!names[i].endsWith(".jar") )
			           {
			        	JOptionPane.showMessageDialog(null, "Please select directory which contains only jar files!!!", 
			        			"Warning", JOptionPane.WARNING_MESSAGE);
			        	  jarstxtField.setText("");
			        	  break;
			           }			          
			          else
			          {
			            // Each name ends with \r\n so the pane shows one entry per line.
			            sd.insertString(sd.getLength(), names[i]+"\r\n", sd.getStyle(""));
			          }  
			         }
			       } catch (BadLocationException e) {
			        // The try surrounds the whole loop, so an exception from insertString also
			        // ends the listing.
			        e.printStackTrace();
			       }
			       
			      }		  
			     
			  
			    // Output directory: accepted when it is empty or when every entry ends in .sda or
			    // .SDA.
			    if(jTxt == outputtxtField)
			    {
			    	String[] names = file.list();				     
				     // A file, not a directory, has no listing and is refused.
				     if (names == null)
				      {
				        JOptionPane.showMessageDialog(null, "Please select an empty directory or directory which" +
				        		" contains only axisproviderlib sda file!!!", "Warning", JOptionPane.WARNING_MESSAGE);
				        outputtxtField.setText("");
				        return;
				      }
				     // A directory holding old.sda and readme.txt is refused once readme.txt is
				     // reached, whatever its position; one holding only old.SDA is kept.
				     for (int i = 0; i < names.length; i++)
				      {				    	 
				          if ( (!names[i].endsWith(".sda")) && (file.list().length != 0) && (!names[i].endsWith(".SDA")) ) 
				           {
				        	    JOptionPane.showMessageDialog(null, "Please select an empty directory or directory which" +
				        	    		" contains only axisproviderlib sda file!!!", "Warning", JOptionPane.WARNING_MESSAGE);
				        	    outputtxtField.setText("");
				    	  return;
				           }
				          else
				          {
				        	  // Rewrites the path already set before the checks; an empty
				        	  // directory never enters the loop and keeps that earlier text.
				        	  jTxt.setText(file.getPath());
				          } 
				      
			    }
	         }
	    }
			    
			  
	}	
	  
	  /**
	   * Returns true when a required field is empty after trimming, and shows a single error
	   * dialog however many are empty; Start proceeds only on false. The SCA field is visible
	   * exactly for versions 2 to 5 with the box unticked.
	   */
	  private boolean validateUI()
	  {
		  // Every field check runs; the SCA field counts only while it is shown.
		  boolean invalid = false;
		  
		  for (int field = 0; field < 5; field++)
		  switch(field)
		  {
		  case 0: 
			  // trim makes whitespace-only text count as empty: a field holding three spaces sets
			  // invalid.
			  if (scatxtField.isVisible() && scatxtField.getText().trim().length() == 0 )
		  {
			  invalid = true;
		  }
		  break;
		 
		  case 1: 
		      if (jarstxtField.getText().trim().length() == 0 )
		    {
			   invalid = true;
		    }
		     break;
		 
		  case 2: 
		      // An accepted jar listing is what fills the pane, so a jar path next to an empty
		      // pane is still invalid.
		      if (textPane.getText().trim().length() == 0 )
		    {
			   invalid = true;
		    }
		     break;
		  
		  case 3: 
		      if (outputtxtField.getText().trim().length() == 0 )
		    {
			   invalid = true;
		    }
		     break;
		     
		  case 4: 
		      if (outputtxtField.getText().trim().length() == 0 )
		    {
			   invalid = true;
		    }
		     break;
		  }
		  	  
		  if (invalid)
		  {
			  JOptionPane.showMessageDialog(null, "Some of the required form fields have not been filled. Please correct this" +
	                 " before pressing start button!!!", "Error", JOptionPane.ERROR_MESSAGE); 
		  }

		 return invalid;
	  }
	
	  /**
	   * Shared handler for the browse buttons, also reached from the check box, which it skips
	   * because a JCheckBox is not a JButton. It picks the target field and selection mode from
	   * the source, decides from the form state whether to open the chooser, passes the result to
	   * setSelectedFile, and then prompts for Start when the output field has text.
	   */
	  public void actionPerformed(ActionEvent e) throws BadLocationException 
	    {
		    // A file passed as LAST makes the chooser open in that file's parent directory.
		    JFileChooser fileChooser = new JFileChooser(LAST);
		    fileChooser.setMultiSelectionEnabled(false);
		    // Only an approved pick reaches setSelectedFile; Cancel keeps any highlighted entry out.
		    int option = JFileChooser.CANCEL_OPTION;
		    	    	    
                // The ActionEvent is from one of the three buttons
		    if (e.getSource() instanceof JButton) {
		    	
		      // The jar field is the default target; the SCA button switches to the SCA field and
		      // the output button overrides the choice in the step after.
		      JTextField jTxtBrowse = jarstxtField;
		      if (e.getSource() == btnscaBrowse)
		        {
		    	 jTxtBrowse = scatxtField;
		    	 // FILES_ONLY keeps directories from being returned for the SCA pick.
		    	 fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		        }
		      else
			      { 			    	  
			    	 jTxtBrowse = jarstxtField;
			    	 // Directories must be selectable; setSelectedFile then refuses plain files
			    	 // because File.list gives them no listing.
			    	 fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			      }
		      
		      if (e.getSource() == btnoutputBrowse)
			      {
			    	 jTxtBrowse = outputtxtField;
			    	 fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			      }
	 
		    if (e.getSource() == btnscaBrowse)
		    {
		    	// On versions 2 to 5 with the box unticked, a press with an empty SCA field opens
		    	// the chooser, while a press with a path present only empties the field, so
		    	// picking again takes a second press. In other states no chooser opens and option
		    	// stays CANCEL_OPTION.
		    	if ((combo.getSelectedIndex() == 2) && 
		    			(!SDAMakerUITool.chkBox.isSelected()))
		    	{
		    		if(scatxtField.getText().trim().length() == 0)		    		
		    	 { 
		    			JOptionPane.showMessageDialog(null, "Please select SCA file!");
		    			option = fileChooser.showOpenDialog(this);
		    	 }
		    		else
		    			{
		    			scatxtField.setText("");
		    			}
		        }  
		    	else if ((combo.getSelectedIndex() == 3) && 
		    			(!SDAMakerUITool.chkBox.isSelected()))
		    	{
		    		// Indices 3, 4 and 5 repeat the index 2 behaviour; for indices 0 and 1 the SCA
		    		// button is hidden and none of these tests match.
		    		if(scatxtField.getText().trim().length() == 0)		    		
		    	 { 
		    			JOptionPane.showMessageDialog(null, "Please select SCA file!");
		    			option = fileChooser.showOpenDialog(this);
		    	 }
		    		else
		    			{
		    			scatxtField.setText("");
		    			}
		        }  
		    	else if ((combo.getSelectedIndex() == 4) && 
		    			(!SDAMakerUITool.chkBox.isSelected()))
		    	{
		    		if(scatxtField.getText().trim().length() == 0)		    		
		    	 { 
		    			JOptionPane.showMessageDialog(null, "Please select SCA file!");
		    			option = fileChooser.showOpenDialog(this);
		    	 }
		    		else
		    			{
		    			scatxtField.setText("");
		    			}
		        }  
		    	else if ((combo.getSelectedIndex() == 5) && 
		    			(!SDAMakerUITool.chkBox.isSelected()))
		    	{
		    		if(scatxtField.getText().trim().length() == 0)		    		
		    	 { 
		    			JOptionPane.showMessageDialog(null, "Please select SCA file!");
		    			option = fileChooser.showOpenDialog(this);
		    	 }
		    		else
		    			{
		    			scatxtField.setText("");
		    			}
		        }  
		      }
		     
		    	else if (e.getSource() == btnjarsBrowse)
		        {
		    	  // The jar chooser is withheld while an SCA path is required but missing
		    	  // (versions 2 to 5, box unticked); otherwise the jar field and pane are emptied
		    	  // first, so a cancelled pick leaves both empty.
		    	  if ((scatxtField.getText().trim().length() == 0) && (combo.getSelectedIndex() == 2) && 
		        			  (!SDAMakerUITool.chkBox.isSelected()))
		    	  {
		        	 JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
		      	   }
		        	 else if ((scatxtField.getText().trim().length() == 0) && (combo.getSelectedIndex() == 3) && 
		 	        		  (!SDAMakerUITool.chkBox.isSelected()))
		 	         {
		 	        	JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
		 	         }
		        	 
		        	 else if ((scatxtField.getText().trim().length() == 0) && (combo.getSelectedIndex() == 4) && 
			 	        		  (!SDAMakerUITool.chkBox.isSelected()))
		 	         {
		 	        	JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
		 	         }
		        	 
		        	 else if ((scatxtField.getText().trim().length() == 0) && (combo.getSelectedIndex() == 5) && 
				 	        		  (!SDAMakerUITool.chkBox.isSelected()))
		 	         {
		 	        	JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
		 	         } //SCA field is empty
		    	  else
		    	  {
		    		  jarstxtField.setText("");
		    		  textPane.setText("");//Restore everything when user wants to browse again.
		    		  JOptionPane.showMessageDialog(null, "Please select the directory where jar files are stored!");
		    		
		            option = fileChooser.showOpenDialog(this);
		    	  }
		    	  
		        }
		    	
		    	//Add for Btn output
		    	else if (e.getSource() == btnoutputBrowse)
		        {
					    			    	  
		    	  // The SCA and jar checks here only show messages; whether the chooser opens
		    	  // depends on the pane alone. With an empty SCA field but a filled pane, the user
		    	  // sees the SCA error and then the chooser.
		    	  if ((scatxtField.getText().trim().length() == 0) 
		    			  && (combo.getSelectedIndex() == 2) && (!SDAMakerUITool.chkBox.isSelected()))
				      {
		    		    JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
				      }	
		    	  
		    	  else if ((scatxtField.getText().trim().length() == 0) && 
		    			  (combo.getSelectedIndex() == 3) && (!SDAMakerUITool.chkBox.isSelected()))
				      {
		    		    JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
				      }
		    	  
		    	  else if ((scatxtField.getText().trim().length() == 0) && 
		    			  (combo.getSelectedIndex() == 4) && (!SDAMakerUITool.chkBox.isSelected()))
				      {
		    		    JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
				      }	
		    	  
		    	  else if ((scatxtField.getText().trim().length() == 0) && 
		    			  (combo.getSelectedIndex() == 5) && (!SDAMakerUITool.chkBox.isSelected()))
				      {
		    		    JOptionPane.showMessageDialog(null, "SCA field must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
				      }
		    	  if ((jarstxtField.getText().trim().length() == 0))
				      {
		    		    JOptionPane.showMessageDialog(null, "JAR files directory must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
				      }	
		    	  if ((textPane.getText().trim().length() == 0))
				      {
		    		    JOptionPane.showMessageDialog(null, "Text Pane for existing jar files must not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
		    		    // The jar field can hold text beside an empty pane when an empty directory
		    		    // was picked or the path was typed by hand, hence the second hint.
		    		    if (jarstxtField.getText().trim().length() != 0)
		    		    {
			   		     JOptionPane.showMessageDialog(null, "Please check whether selected JAR files directory is corect!", "Error", JOptionPane.ERROR_MESSAGE); 
			   	    	}
				      }
		    	  else
		    	  {		    		
		    		// The old output path is cleared before choosing, so a cancelled pick leaves
		    		// the field empty and the closing Start prompt is skipped.
		    		outputtxtField.setText("");
       		  	    JOptionPane.showMessageDialog(null, "Please select the directory where newly created sda should be stored!");
                option = fileChooser.showOpenDialog(this);
                	    	  
		    	  }
           }
 
          
               // Set the field to the currentFile, of the selected
               // directory.
               setSelectedFile(option == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null, jTxtBrowse);
               // This prompt follows every browse button, including SCA and jar picks, whenever an
               // output path is already present.
               if ( !(outputtxtField.getText().trim().length() == 0))
	          {
          	    JOptionPane.showMessageDialog(null, "Press 'Start' button in order to create the SDA!!!", "Information", JOptionPane.INFORMATION_MESSAGE);
	          }             
          }       
       
      }
	  
	    /**
	     * Builds a 500 by 650 resizable frame holding one new panel; closing the frame exits the
	     * JVM. main calls it on the event dispatch thread.
	     */
	    public static void createAndShowGUI()
	    {
	      // Affects only frames created after the call, so it must precede the JFrame constructor.
	      JFrame.setDefaultLookAndFeelDecorated(true);
	      JFrame frame = new JFrame("Axis SDA Maker Tool");
	      // pack runs while the frame is still empty; the setSize that follows sets the size
	      // actually used.
	      frame.pack();
	      frame.setSize(500,650);
	      frame.setResizable(true);
	      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	      //Add content to the window.
	      frame.add(new SDAMakerUITool());
          
	      // Shown after the panel is added, so the first layout already includes the form.
	      frame.setVisible(true);
	    }
  
  
  /**
   * Ends the JVM with status 0 on any action event, without asking for confirmation; the frame's
   * EXIT_ON_CLOSE gives the same result for the window's close control.
   */
  static class exitApp implements ActionListener
  {
     public void actionPerformed(ActionEvent e)
       {
        System.exit(0);
       }
  }
  
  /**
   * Entry point; hands UI creation to the event dispatch thread through invokeLater, as every
   * widget and listener here is Swing code.
   */
  public static void main(String[] args) 
      {
      SwingUtilities.invokeLater(new Runnable() 
      {
        public void run() 
        { 

    	   // Set before any component is created, so the Metal look and feel draws labels and
    	   // controls in plain rather than bold font.
    	   UIManager.put("swing.boldMetal", Boolean.FALSE);
 	
          createAndShowGUI();
  	    
        }
      });
  
    
    }
  
  }
