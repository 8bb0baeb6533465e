import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A frame with a File menu. The static loadFile and the filters are also used on their own to pick
 * input files.
 */
class ParentFile extends Frame implements ActionListener {

	private static class PopParamFilter extends FileFilter {

		/**
		 * Checks whether argument is a valid pop param file
		 */
		@Override
		public boolean accept(File f) {
	    	// Directories are accepted so the chooser can still browse into them.
	    	if (f.isDirectory()) 
				return true;
			
			//try to read first line and see if the format matches a pop param file
			BufferedReader in = null;
			boolean ret = false;
			// Any failure leaves ret false and rejects the file, including an unreadable file or
			// an empty one where readLine gives null.
			try {
				in = new BufferedReader(new FileReader(f));
				String s = in.readLine();
				if (s.split(",").length==4) {
					ret = true;
				}			
			}
			catch (Exception e) {}
			// in is still null if opening failed; the close error is swallowed.
			try {
				in.close();
			} catch (Exception e) {} 
			return ret;
		}

		/**
		 * Returns description of this filter
		 */
	    @Override
	    public String getDescription() {
		return "Population Parameter Files";
	    }

	}
	
	private static class PopulationFilter extends FileFilter {

		/**
		 * Checks whether argument is a valid pop file
		 */
		@Override
		public boolean accept(File f) {
	    	if (f.isDirectory()) 
				return true;
			
			//try to read first line and see if the format matches a pop file
			BufferedReader in = null;
			boolean ret = false;
			try {
				in = new BufferedReader(new FileReader(f));
				String s = in.readLine();
				// A file is accepted with either this exact header or a first line of 5
				// comma-separated fields.
				if (s.equals("Population File, Version 1")) {
					ret = true;
				}
				else if (s.split(",").length==5)
						ret = true;					
			}
			catch (Exception e) {}
			try {
				in.close();
			} catch (Exception e) {} 
			return ret;
		}

		/**
		 * Returns description of this filter
		 */
	    @Override
	    public String getDescription() {
		return "Population Files";
	    }

	}

	private static class PreyFilter extends FileFilter {

		/**
		 * Checks whether argument is a valid Prey file
		 */
		@Override
		public boolean accept(File f) {
	    	if (f.isDirectory())
				return true;
			
			//skip the first line and see if the format of the second matches a Prey file
			BufferedReader in = null;
			boolean ret = false;
			try {
				in = new BufferedReader(new FileReader(f));
				String s = in.readLine();
				// The first line is skipped, as Prey.loadPreyFile skips it. 15 and 28 fields are
				// the two row layouts that loader parses.
				s = in.readLine();
				int l = s.split(",").length;
				if (l==15 || l==28) {
					ret = true;
				}			
			}
			catch (Exception e) {}
			try {
				in.close();
			} catch (Exception e) {} 
			return ret;
		}

		/**
		 * Returns description of this filter
		 */
	    @Override
	    public String getDescription() {
		return "Prey Files";
	    }

	}

	private static class CSVFilter extends FileFilter {

		/**
		 * Checks whether argument is a CSV file
		 */
		@Override
		public boolean accept(File f) {
	    	if (f.isDirectory())
				return true;
	    	// Only the extension is checked, case-insensitively; the contents are not read.
	    	if (f.getPath().toLowerCase().endsWith(".csv"))
	    		return true;
	    	return false;
		}

		/**
		 * Returns description of this filter
		 */
	    @Override
	    public String getDescription() {
		return "CSV Files";
	    }

	}

	public static final FileFilter POP_PARAMS		= new PopParamFilter();
	public static final FileFilter POPULATION 	= new PopulationFilter();
	public static final FileFilter PREY		= new PreyFilter();
	public static final FileFilter CSV 			= new CSVFilter();
	
	/**
	 * Shared by every loadFile call, so the next dialog opens in the folder where the last one was
	 * approved.
	 */
	static File lastDir = null; //path or NULL
	
	TextArea textArea = new TextArea();

	ParentFile () {
		super("Parent");
		setLayout(new BorderLayout());
		add("Center", textArea);
		Menu menu = new Menu ("File");
		menu.add(makeMenuItem("Load"));
		menu.add(makeMenuItem("Save"));
		menu.add(makeMenuItem("Quit"));
		MenuBar menuBar = new MenuBar();
		menuBar.add(menu);
		setMenuBar(menuBar);
		pack();
	}
	
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		  if (command.equals("Quit")) {
		        this.dispose();
		  }
		  else if (command.equals("Load"))
			  loadFile("Load File");
		  else if (command.equals("Save"))
			  saveFile();
	}
	
	public String loadFile(String message)
	{
		return loadFile(message,CSV);
	}
	
	public static String loadFile(String message,FileFilter filter)
	{
		  JFileChooser chooser = new JFileChooser();
		  if (lastDir != null)
			  chooser.setCurrentDirectory(lastDir);
		  if (filter != null)
		    chooser.setFileFilter(filter);
		  chooser.setDialogTitle(message);
		  if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			  lastDir = chooser.getCurrentDirectory();
			  return chooser.getSelectedFile().getPath();
		  }
		  // Cancel returns an empty string, not null. Callers that open it directly fail in their
		  // own error handling.
		  return "";
	}
	
	public String saveFile(String message) {
		FileDialog fd = new FileDialog(this,message, FileDialog.SAVE);
		// Preset as the suggested name in the AWT save dialog.
		fd.setFile("*.csv");
		fd.setVisible(true);
		if (fd.getFile() != null && fd.getDirectory() != null) {
			return fd.getDirectory() + fd.getFile();
		}
		// Cancel returns null here, unlike loadFile's empty string.
		return null;
	}
	public String saveFile() {
		return saveFile("Save File");
	}
	
	private MenuItem makeMenuItem(String name) {
		MenuItem m = new MenuItem(name);
		m.addActionListener(this);
		return m;
	}

}
