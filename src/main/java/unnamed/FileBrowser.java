/*
 * A file browser on an implicit List that starts at the phone's file roots. The select command
 * opens directories, goes up through the "..." row or reads a file. The save command writes the
 * album's current image into the open directory. All navigation runs through one FileConnection:
 * it is null while the roots are listed, and otherwise it is the directory on screen. The text of
 * the selected row alone decides what a selection does.
 */
package unnamed;

import com.main.MainMidlet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FileBrowser
    extends List
    implements CommandListener, FileSystemListener
{

	public MainMidlet midlet;
    /**
     * Falls back to "/" when the property is absent; a row ending in this separator is treated as
     * a directory.
     */
    private static final String fileSeparator = (System.getProperty("file.separator") != null) ? System.getProperty("file.separator") : "/";
    private Display display;
    private Command selectCommand;
    private Command createCommand;
    /**
     * Filled once in the constructor and used both to list the roots and to decide when "..." goes
     * back to that list.
     */
    private Vector roots;
    private FileConnection fileConnection;

    /**
     * Lists the file roots of the phone, with a command to open the selected row and one to save
     * the album's current image into the open directory.
     */
    public FileBrowser(MainMidlet midlet) {
    	super("[Roots]", List.IMPLICIT);
    	this.midlet = midlet;
    	display = Display.getDisplay(midlet);
    	selectCommand = new Command("Chon", Command.OK, 1);
    	createCommand = new Command("Luu", Command.SCREEN, 2);
    	addCommand(selectCommand);
    	addCommand(createCommand);
    	setCommandListener(this);
    	roots = new Vector();
    	for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
    		roots.addElement(e.nextElement());
    	}
    	FileSystemRegistry.addFileSystemListener(this);
    	showRoots();
    }
    
    
    /**
     * Rebuilds the rows from the open connection, with hidden entries excluded; if listing throws,
     * the rows appended so far stay.
     */
    private void listDirectory() {
    	try {
			setTitle(fileConnection.getURL());
			deleteAll();
			// Kept at index 0 and matched by its text in openSelected to go up one level.
			append("...", null);
			for(Enumeration e = fileConnection.list("*", false); e.hasMoreElements();) {
				String filename = (String) e.nextElement();
				if(filename.endsWith(fileSeparator)) {
					append(filename, null);
				} else
					append(filename, null);
		    }
		} catch (IOException ioe) {
			
		} catch (SecurityException se) {
		}
	}

    /**
     * "Thoat" goes after the roots and is matched by text in commandAction; the connection is
     * closed and nulled so the next directory choice opens a fresh one.
     */
    private void showRoots(){
    	setTitle("[Roots]");
		deleteAll();
		for (Enumeration e = roots.elements() ; e.hasMoreElements() ;) {
			String root = (String) e.nextElement();
			append(root, null);
		}	
		append("Thoat", null);
	    if (fileConnection != null) {
	    	try {
	    		fileConnection.close();
	    	} catch (IOException ioe) {
	    	}
	    }
	    fileConnection = null;
    }
    
    private void openSelected() {
    	int select = getSelectedIndex();
		if (select >= 0) {
		    String item = getString(select);
		    if (item.endsWith(fileSeparator)) {
				try {
				    if(fileConnection == null){
				    	fileConnection =(FileConnection) Connector.open("file:///"+item,Connector.READ);
				    } else {
				    	// Retargets the existing connection to a subdirectory of the current one
				    	// instead of opening another.
				    	fileConnection.setFileConnection(item);
				    }
				    listDirectory();
				} catch (IOException ioe) {
				    display.setCurrent(new Alert("Khong hien thi duoc1 "+ioe.getMessage()));
				    ioe.getMessage();
				}
				catch (SecurityException se) {
					display.setCurrent(new Alert("Khong hien thi duoc 2" + se.getMessage()));
					se.getMessage();
				}
		    }
		    else if (item.equals("...")) {
		    	
		    	// Drops the leading slash of the path and adds the name; if the result equals a
		    	// root name, the current directory counts as a root and "..." returns to the root
		    	// list.
		    	if(roots.contains(fileConnection.getPath().substring(1)+fileConnection.getName())){
		    		showRoots();
		    	} else {
		    		try {
						FileConnection child = fileConnection;
						// Opens the parent directory; the old connection is closed only after this
						// succeeds, so on failure the current directory stays open.
						fileConnection =(FileConnection) Connector.open("file://"+fileConnection.getPath(),Connector.READ);
						child.close();
						listDirectory();
					} catch (IOException ioe) {
						display.setCurrent(new Alert("Khong hien thi duoc 3"+ioe.getMessage()));
						ioe.getMessage();
					}
		    	}
		    } else {
		    	loadFile(fileConnection.getURL()+item);
		    }
		}
    }
    
    private void loadFile(String url){
    	FileConnection input;
    	try{
    		
    		input = (FileConnection) Connector.open(url, Connector.READ);
    		InputStream in = input.openInputStream();
    		long s = input.fileSize();
    		byte[] buf = new byte[0];
    		// Reads 1024-byte chunks until i reaches the file size; for 1500 bytes, pass one reads
    		// 1024 and pass two reads 476, giving i = 1500.
    		for(int i = 0; i < s;){
    			byte[] buffer = new byte[1024];
    			int h = in.read(buffer, 0, 1024);
    			byte[] temp = buf;
    			buf = new byte[temp.length+buffer.length];
    			System.arraycopy(temp, 0, buf, 0, i);
    			System.arraycopy(buffer, 0, buf, i, h);
    			i = i + h;
    		}
    		in.close();
    		input.close();
    	} catch (Exception io) {
    		display.setCurrent(new Alert("Khong hien thi duoc5 "+io.getMessage()));
    	}
    }
    

	public final void commandAction(Command c, Displayable d)
	{
		if (c == selectCommand)
		{
		    int select = getSelectedIndex();
		    String item = getString(select);
		    // Returns to the main screen without closing the open directory.
		    if (item.equals("Thoat")) {
		    	Display.getDisplay(midlet).setCurrent(Application.mainScreen);
		    } else {
		    	openSelected();
		    }
		   
		}
		if(c == createCommand){
			
			DataOutputStream os = null;
			try {
				String fileApiVersion = System.getProperty("microedition.io.file.FileConnection.version");
				if (fileApiVersion != null) { // only when the FileConnection API is available
					ContentScreen screen = (ContentScreen) midlet.mScreenManager.getScreen(1);
					// The image index is albumColumn + albumIndex*albumColumns, so column 1, row 2
					// with 3 columns gives 7. If no directory is open, getURL fails and the "Khong
					// luu duoc" alert is shown.
					FileConnection fc = (FileConnection) Connector.open(fileConnection.getURL() + screen.imageNames[screen.albumColumn+screen.albumIndex*screen.albumColumns]);
					// An existing file of that name is left untouched and the browser stays on
					// screen.
					if (!fc.exists()) {
						fc.create();
						os = new DataOutputStream(fc.openOutputStream());
						os.write((byte[]) screen.imageUrls[screen.albumColumn+screen.albumIndex*screen.albumColumns]);
						os.close();
						Display.getDisplay(midlet).setCurrent(Application.mainScreen);
					}
					fc.close();
				}
			} catch (Exception e) {
				display.setCurrent(new Alert("Khong luu duoc"));
			}
		}
	}
    
    public final void rootChanged(int state, String rootName)
	{
	}
}
