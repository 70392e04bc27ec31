/*
 * Shared helpers for the screens: measuring and padding strings, building timestamps, decoding XML
 * entities, reading bundled XML files and record-store entries, turning parsed XML trees into item
 * objects, and downloading images. Images loaded by resource name are kept in
 * ActivationState.cache, and the byte count of each download is added to
 * ActivationState.sentCount. Record-store entries share one layout: a 4-byte id, a 4-byte length,
 * then the payload. saveRmsRecord writes that layout, and loadRmsBytes, deleteRmsRecord and
 * readRmsRecord find an entry by scanning for its leading id. Each parse method runs the same
 * XmlReader and XmlTreeParser steps, then maps every child of the root to one item by its
 * attribute names.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameUtils {

	/**
	 * Returns the largest stringWidth among the elements, or 0 for an empty vector. The first
	 * element seeds max, so the result is that width even when it is negative. Every element must
	 * be a String, or the cast throws.
	 */
	public static int maxWidth(Vector v, BitmapFont strUtil){
		int max = 0;
		for (int i = 0; i<v.size(); i++) {
			int width = strUtil.stringWidth((String)v.elementAt(i));
			String log = "***" + width + "***";
			if (i == 0) {
				max = width;
			} else if (max < width){
				max = width;
			}
		}
		return max;
	}

	/**
	 * Images are cached by resource name in ActivationState.cache, so repeated loads return the same Image
	 * object. A failed load returns null and caches nothing, so the next call tries again.
	 */
	public static Image loadCachedImage(String name) {
		try {
			Image loadedImage = null;
			if (ActivationState.cache.containsKey(name))
				return (Image) ActivationState.cache.get(name);
			else {
				loadedImage = Image.createImage(name);
				ActivationState.cache.put(name, loadedImage);
			}
			return loadedImage;
		} catch (IOException ignored) {
			return null;
		}
	}

	/**
	 * Prepends padChar once for each digit the number is short of length, so padLeft(7, "0", 2)
	 * gives "07". A number already that long is returned unchanged. The minus sign counts as a
	 * character, so padLeft(-5, "0", 3) gives "0-5".
	 */
	public static String padLeft(int number, String padChar, int length) {
		String strNumber = Integer.toString(number);
		String returnValue = "";
		if (strNumber.length() < length) {
			for (int i = 0; i < length - strNumber.length(); i++) {
				returnValue += padChar;
			}
		}
		return returnValue + strNumber;
	}

	/**
	 * The time is always read in the fixed GMT+07:00 zone, whatever the device zone is. Type 0
	 * gives the day/month/year form, and any other type gives the 16-digit compact form. One is
	 * added to MONTH because Calendar months start at 0. Dividing MILLISECOND by 10 turns 987 ms
	 * into "98", so the last field always has two digits.
	 */
	public final String formatNow(int type) {
		String strTimeNow = null;
		Calendar cTimeNow = Calendar.getInstance(TimeZone.getTimeZone("GMT+07:00"));
		cTimeNow.setTime(new Date());
		if (type == 0) {
			/*
			 * Format is: 28/01/2008
			 */
			strTimeNow = padLeft(cTimeNow.get(Calendar.DATE), "0", 2) + "/"
					+ padLeft((cTimeNow.get(Calendar.MONTH) + 1), "0", 2) + "/"
					+ padLeft(cTimeNow.get(Calendar.YEAR), "0", 4);
		} else {
			/*
			 * Format is: yyyyMMddHHmmss followed by hundredths of a second
			 */
			strTimeNow = "" + padLeft(cTimeNow.get(Calendar.YEAR), "0", 4)
					+ padLeft((cTimeNow.get(Calendar.MONTH) + 1), "0", 2)
					+ padLeft(cTimeNow.get(Calendar.DATE), "0", 2)
					+ padLeft(cTimeNow.get(Calendar.HOUR_OF_DAY), "0", 2)
					+ padLeft(cTimeNow.get(Calendar.MINUTE), "0", 2)
					+ padLeft(cTimeNow.get(Calendar.SECOND), "0", 2)
					+ padLeft(cTimeNow.get(Calendar.MILLISECOND) / 10, "0", 2);
		}
		return strTimeNow;
	}

	/**
	 * Each entity is replaced in its own pass, in the order shown. Every pass works on the output
	 * of the one before, so &amp; goes last: "&amp;lt;" gives "&lt;".
	 */
	public final String unescapeXml(String strInput) {
		// A split followed by a join with the replacement replaces every occurrence of the entity,
		// using plain text matching and no patterns.
		strInput = join(split(strInput, "&quot;"), "\"");
		strInput = join(split(strInput, "&lt;"), "<");
		strInput = join(split(strInput, "&gt;"), ">");
		strInput = join(split(strInput, "&apos;"), "'");
		strInput = join(split(strInput, "&amp;"), "&");
		return strInput;
	}

	/**
	 * Cuts the source at each non-overlapping match, scanning left to right, and keeps the text
	 * between matches. The result always has at least one element: split("a,,b", ",") gives {"a",
	 * "", "b"}, a trailing separator adds a final "", and a source with no match gives {source}.
	 */
	public static String[] split(String source, String separator) {

		Vector vTemp = new Vector();
		int index = source.indexOf(separator);
		while (index >= 0) {
			vTemp.addElement(source.substring(0, index));
			source = source
					.substring(index + separator.length());
			index = source.indexOf(separator);
		}
		vTemp.addElement(source);
		String[] returnValue = new String[vTemp.size()];
		if (vTemp.size() > 0) {
			for (int i = 0; i < vTemp.size(); i++)
				returnValue[i] = ((String) vTemp.elementAt(i));
		}
		return returnValue;
	}

	/**
	 * Appends the separator after every part, then removes the last one. For example join({"a",
	 * "", "b"}, "-") gives "a--b", and an empty array gives "". Used with split, it replaces every
	 * match of one string with another.
	 */
	public static String join(String parts[], String separator) {
		String result = "";
		for (int i = 0; i < parts.length; i++)
			result += parts[i] + separator;

		if (result.length() > 0)
			result = result.substring(0, result.length() - separator.length());
		return result;
	}

	/**
	 * Parses strId as an int and loads that entry from the "SERVICE_RS" store, then decodes it as
	 * ISO-8859-1 with one char per byte. A non-numeric id returns null through the catch. So does
	 * a missing or zero-length entry, because loadRmsBytes then returns null and toByteArray
	 * throws.
	 */
	public final String readRmsRecord(String strId) {
		try {
			String strReturn = null;
			String log = "Yes 151: '" + strId + "'";
			ByteArrayOutputStream byteOutStream = loadRmsBytes(
					"SERVICE_RS", Integer.parseInt(strId));
			log = "No 153: '" + strId + "'  " + byteOutStream;
			strReturn = new String(byteOutStream.toByteArray(), "ISO-8859-1");
			log = "RMS 155: '" + strId + "'";
			log = "RMS: " + strReturn;
			return strReturn;
		} catch (Exception ignored) {
			String log = "RMS READING : " + ignored;
			return null;
		}
	}

	/**
	 * Reads /xml/<id>.xml from the application's resources in 100-byte pieces until read returns 0
	 * or -1. A missing resource makes getResourceAsStream return null, and the read throws, so the
	 * method returns null. The finally block closes the stream on every path.
	 */
	public final String readXmlFile(String id) {
		String log = "FILE READING id: " + id;
		InputStream inputStream = null;
		try {
			inputStream = getClass().getResourceAsStream(
					"/xml/" + id + ".xml");
			log = "FILE READING : " + "/xml/" + id + ".xml";
			ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
			byte[] bytePiece = new byte[100];
			int i = inputStream.read(bytePiece);
			while (i > 0) {
				byteOutStream.write(bytePiece, 0, i);
				bytePiece = new byte[100];
				i = inputStream.read(bytePiece);
			}
			return new String(byteOutStream.toByteArray(), "ISO-8859-1");
		} catch (Exception ignored) {
			log = "FILE READING : " + ignored;
			return null;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Decodes the bytes as ISO-8859-1 and builds the tree. Any parse error returns null instead of
	 * throwing.
	 */
	public static XmlNode parseXmlTree(ByteArrayInputStream stream) {
		try {
			InputStreamReader input = new InputStreamReader(stream, "ISO-8859-1");
			XmlReader xmlReader = new XmlReader();
			xmlReader.setInput(input);
			XmlTreeParser xmlParser = new XmlTreeParser();
			XmlNode xmlTree = xmlParser.parse(xmlReader, true);
			return xmlTree;
		} catch (Exception ignored) {
			String log = "error: " + ignored;
			return null;
		}
	}

	/**
	 * Builds one ContentItem per child of the root. Attribute names match whatever their case,
	 * unknown attributes are ignored, and missing ones leave the field at its default. Any
	 * exception, including an entry whose first child has text but which has no contenttype
	 * attribute, returns null for the whole list.
	 */
	public final Vector toContentItems(XmlNode xmlTree) {
		try {
			Vector v = new Vector();
			for (int i = 0; i < xmlTree.children.size(); i++) {
				ContentItem parsedItem = new ContentItem();
				XmlNode entryNode = ((XmlNode) xmlTree.children.elementAt(i));
				String[] attrNames = entryNode.getAttributeNames();
				for (int j = 0; j < attrNames.length; j++) {
					if (attrNames[j].toLowerCase().equals("contenttitle")) {
						parsedItem.title = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("contenttype")) {
						parsedItem.type = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("gameurl")) {
						parsedItem.gameUrl = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("pageindex")) {
						parsedItem.pageIndex = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("pagesum")) {
						parsedItem.pageSum = entryNode.getAttribute(attrNames[j]);
					}
				}
				// image takes the text of the first child. When that text is null, or contenttype
				// is "3", image holds the serialized markup of all children of entryNode instead.
				if (entryNode.children.size() > 0) {
					XmlNode firstChild = (XmlNode) entryNode.children.elementAt(0);
					parsedItem.image = firstChild.text;
					if (parsedItem.image == null || parsedItem.type.equals("3")) {
						parsedItem.image = toXmlString(entryNode);
					}
				}
				v.addElement(parsedItem);
			}
			return v;
		} catch (Exception ignored) {
			String log = "error: " + ignored;
			return null;
		}
	}

	/**
	 * An id of -1 is skipped. Each call adds a new record and leaves older ones in place, so
	 * saving the same id twice leaves two records, and lookups return whichever one the
	 * enumeration reaches first. All errors are swallowed, and the store is closed in finally.
	 */
	public static void saveRmsRecord(String storeName, int id, byte[] contents) {
		if (id == -1)
			return;
		RecordStore recordStore = null;
		try {
			String log = null;
			log = "Save to RMS: " + new String(contents, "ISO-8859-1");

			recordStore = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream outStream = new DataOutputStream(byteOut);
			// Write the record id
			outStream.writeInt(id);
			// Write the data length followed by the data
			outStream.writeInt(contents.length);
			outStream.write(contents, 0, contents.length);
			outStream.flush();
			// Closing flushes the DataOutputStream, so byteOut holds all 8 + contents.length bytes
			// before toByteArray.
			outStream.close();
			byte[] recordData = byteOut.toByteArray();
			// Add a new record
			recordStore.addRecord(recordData, 0, recordData.length);

			log = "Save to RMS ok: " + new String(contents, "ISO-8859-1");
		} catch (Exception ignored) {
		} finally {
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Maps each root child to a LinkItem from the short attribute names i, n and u, whatever their
	 * case.
	 */
	public static Vector parseLinkItems(ByteArrayInputStream stream) {
		try {
			InputStreamReader input = new InputStreamReader(stream,
					"ISO-8859-1");
			XmlReader xmlReader = new XmlReader();
			xmlReader.setInput(input);
			XmlTreeParser xmlParser = new XmlTreeParser();
			XmlNode xmlTree = xmlParser.parse(xmlReader, true);
			Vector v = new Vector();
			for (int i = 0; i < xmlTree.children.size(); i++) {
				LinkItem parsedItem = new LinkItem();
				XmlNode entryNode = ((XmlNode) xmlTree.children.elementAt(i));
				String[] attrNames = entryNode.getAttributeNames();
				for (int j = 0; j < attrNames.length; j++) {
					if (attrNames[j].toLowerCase().equals("i")) {
						parsedItem.id = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("n")) {
						parsedItem.name = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("u")) {
						parsedItem.url = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("f")) {
						entryNode.getAttribute(attrNames[j]);
					}
				}
				v.addElement(parsedItem);
			}
			return v;
		} catch (Exception e) {
			String log = "error: " + e;
			return null;
		}
	}

	/**
	 * Reads only the first child of the root, since the loop runs once with i = 0. A root with no
	 * children throws an index exception, and the method returns null.
	 */
	public static MusicItem parseMusicItem(ByteArrayInputStream stream) {
		try {
			InputStreamReader input = new InputStreamReader(stream,
					"ISO-8859-1");
			XmlReader xmlReader = new XmlReader();
			xmlReader.setInput(input);
			XmlTreeParser xmlParser = new XmlTreeParser();
			XmlNode xmlTree = xmlParser.parse(xmlReader, true);
			Vector v = new Vector();
			MusicItem parsedItem = new MusicItem();
			for (int i = 0; i < 1; i++) {
				XmlNode entryNode = ((XmlNode) xmlTree.children.elementAt(i));
				String[] attrNames = entryNode.getAttributeNames();
				for (int j = 0; j < attrNames.length; j++) {
					if (attrNames[j].toLowerCase().equals("mid")) {
						parsedItem.mid = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("mp3")) {
						parsedItem.mp3 = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("song")) {
						parsedItem.song = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("author")) {
						parsedItem.author = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("albumname")) {
						parsedItem.albumName = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("sms")) {
						parsedItem.sms = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("target")) {
						parsedItem.target = entryNode.getAttribute(attrNames[j]);
					}
				}
			}
			return parsedItem;
		} catch (Exception e) {
			String log = "error: " + e;
			return null;
		}
	}

	/**
	 * Same mapping as parseLinkItems, with more short attribute names. Each item is added even
	 * when none of its attributes match.
	 */
	public static Vector parseListItems(ByteArrayInputStream stream) {
		try {
			InputStreamReader input = new InputStreamReader(stream,
					"ISO-8859-1");
			XmlReader xmlReader = new XmlReader();
			xmlReader.setInput(input);
			XmlTreeParser xmlParser = new XmlTreeParser();
			XmlNode xmlTree = xmlParser.parse(xmlReader, true);
			Vector v = new Vector();
			for (int i = 0; i < xmlTree.children.size(); i++) {
				ListItem parsedItem = new ListItem();
				XmlNode entryNode = ((XmlNode) xmlTree.children.elementAt(i));
				String[] attrNames = entryNode.getAttributeNames();
				for (int j = 0; j < attrNames.length; j++) {
					if (attrNames[j].toLowerCase().equals("i")) {
						parsedItem.id = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("n")) {
						parsedItem.name = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("u")) {
						parsedItem.url = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("f")) {
						entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("t")) {
						parsedItem.type = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("size")) {
						parsedItem.size = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("sms")) {
						parsedItem.sms = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("target")) {
						parsedItem.target = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("r")) {
						parsedItem.rating = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("irc")) {
						parsedItem.irc = entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("ir")) {
						entryNode.getAttribute(attrNames[j]);
					} else if (attrNames[j].toLowerCase().equals("url")) {
						entryNode.getAttribute(attrNames[j]);
					}
				}
				v.addElement(parsedItem);
			}
			return v;
		} catch (Exception e) {
			String log = "error: " + e;
			return null;
		}
	}
    /**
     * Serializes the children of the node but not the node itself. A child whose own serialization
     * is empty becomes a self-closing tag, or its text when it has no tag name. A child with
     * content is wrapped in open and close tags. Example: a child a with x="1" that holds an empty
     * b gives <a x="1"><b /></a>. Attribute values and text are written as stored, with no
     * escaping added.
     */
    private String toXmlString(XmlNode xmlTree) {
            String returnValue = "";
            for (int i = 0; i < xmlTree.children.size(); i++) {
                    XmlNode xmlElement = (XmlNode) xmlTree.children.elementAt(i);
                    String elementValue = toXmlString(xmlElement);
                    if (elementValue.equals("")) {
                            if (xmlElement.tagName != null) {
                                    returnValue += "<" + xmlElement.tagName
                                                    + attributesToString(xmlElement.getAttributeNames(), xmlElement)
                                                    + " />";
                            } else {
                                    returnValue += xmlElement.text;
                            }
                    } else {
                            returnValue += "<" + xmlElement.tagName
                                            + attributesToString(xmlElement.getAttributeNames(), xmlElement) + ">";
                            returnValue += elementValue;
                            returnValue += "</" + xmlElement.tagName + ">";
                    }
            }
            return returnValue;
	}

	/**
	 * Each attribute adds a leading space, so {x, y} gives ` x="1" y="2"`, and an empty array
	 * gives "".
	 */
	private static String attributesToString(String[] attrNames,
			XmlNode element) {
		String result = "";
		for (int i = 0; i < attrNames.length; ++i)
			result = result + " " + attrNames[i] + "=\""
					+ element.getAttribute(attrNames[i]) + "\"";
		return result;
	}

	/**
	 * Scans the records and deletes only the first one whose leading int equals id. The method
	 * returns true whether or not a match was found. It returns false only when an exception stops
	 * the scan, for example a record shorter than 4 bytes.
	 */
	public static boolean deleteRmsRecord(String storeName, int id) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration recList = recordStore.enumerateRecords(null, null,
					true);
			int n = recList.numRecords();
			for (int i = 0; i < n; i++) {
				int recId = recList.nextRecordId();
				byte[] data = recordStore.getRecord(recId);
				ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
				DataInputStream inStream = new DataInputStream(byteIn);
				int recordId = inStream.readInt();
				if (recordId == id) {
					String log = "Delete record id: " + recId;
					inStream.close();
					byteIn.close();
					recordStore.deleteRecord(recId);
					return true;
				}
			}
		} catch (InvalidRecordIDException e) {
			String log = "Error RMS:" + e;
			return false;
		} catch (Exception e) {
			String log = "Error RMS:" + e;
			return false;
		} finally {
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception ignored) {
			}
		}
		return true;
	}

	/**
	 * Returns a stream holding the payload of the first record whose leading int equals id. It
	 * returns null when no record matches, when the matching payload is empty, or when an error
	 * occurs before a match. The store is opened with create set to true, so a missing store is
	 * created empty and yields null.
	 */
	public static ByteArrayOutputStream loadRmsBytes(String storeName, int id) {
		RecordStore recordStore = null;
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		boolean done = false;
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration recList = recordStore.enumerateRecords(null, null,
					true);
			int n = recList.numRecords();
			for (int i = 0; i < n; i++) {
				// Get the next record ID
				int recId = recList.nextRecordId();
				// Get the bytes of the record
				byte[] data = recordStore.getRecord(recId);

				ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
				DataInputStream inStream = new DataInputStream(byteIn);
				int recordId = inStream.readInt();
				if (recordId == id) {
					int dataLength = inStream.readInt();
					byte[] bytesData = new byte[dataLength];
					// One read call is enough here, because the bytes come from an in-memory array
					// written by saveRmsRecord with exactly dataLength payload bytes.
					inStream.read(bytesData);
					byteOut.write(bytesData);
					done = true;
					inStream.close();
					byteIn.close();
					// This return still runs the finally block, so the store is closed.
					if (dataLength == 0) {
						return null;
					}
					break;
				}
			}
		} catch (InvalidRecordIDException e) {
			String log = "Error RMS:" + e;
		} catch (Exception e) {
			String log = "Error RMS:" + e;
		} finally {
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception ignored) {
			}
		}
		if (done) {
			return byteOut;
		} else {
			return null;
		}
	}

	/**
	 * Reads day, month and year from fixed positions 0-1, 3-4 and 6-9, as in the dd/MM/yyyy output
	 * of formatNow(0). The separator characters are not checked. Only the upper limit for the
	 * month and for that month's days is tested: "29/02/2024" passes, and "29/02/2023" fails. A
	 * string that is too short or not numeric returns false.
	 */
	public final boolean isValidDate(String s) {
		try {
			int day = Integer.parseInt(s.substring(0, 2));
			int month = Integer.parseInt(s.substring(3, 5));
			int year = Integer.parseInt(s.substring(6, 10));
			if (month > 12)
				return false;
			String log = "Checkdate: " + s + ":" + day + "-" + month + "-" + year;
			if (month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10 || month == 12) {
				if (day > 31)
					return false;
				else
					return true;
			} else if (month == 2) {
				if (isLeapYear(year)) {
					if (day > 29)
						return false;
					else
						return true;
				} else {
					if (day > 28)
						return false;
					else
						return true;
				}
			} else {
				if (day > 30)
					return false;
				else
					return true;
			}

		} catch (Exception ex) {
			String log = "Checkdate: " + ex;
			return false;
		}
	}

	/**
	 * Gregorian rule: 2024 is a leap year, 1900 is not because it divides by 100, and 2000 is
	 * because it divides by 400.
	 */
	public static boolean isLeapYear(int year) {
		if ((year % 4) == 0) {
			if ((year % 100) != 0)
				return true;
			else {
				if ((year % 400) == 0)
					return true;
				else
					return false;
			}
		} else
			return false;
	}

	/**
	 * True when no entry is null, including for an empty array.
	 */
	public static boolean allLoaded(Image[] images) {
		for (int i = 0; i < images.length; i++) {
			if (images[i] == null)
				return false;
		}
		return true;
	}

	/**
	 * Downloads the bytes at url and decodes them into an Image. Connection and read errors
	 * propagate to the caller. When isRecord is true, the raw bytes are also stored in
	 * screen.imageUrls at the row-major slot albumColumn + albumIndex * albumColumns: with 3
	 * columns, row 2 and column 1, that is slot 7. The connection and streams are closed in
	 * finally.
	 */
	public static Image loadImageData(String url, ContentScreen screen,
			boolean isRecord) throws IOException {
		Image imgReturn = null;
		ContentConnection connection = (ContentConnection) Connector.open(url);
		DataInputStream dataIn = null;
		ByteArrayOutputStream buffer = null;
		// Read image
		try {
			dataIn = connection.openDataInputStream();
			byte[] b = null;
			int len = (int) connection.getLength();
			if (len != -1) {
				// Length known: read it in chunks as the bytes arrive
				buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[512];
				int remaining = len;
				while (remaining > 0) {
					int nRead = dataIn.read(chunk, 0,
							Math.min(chunk.length, remaining));
					// Each read is capped at the bytes still expected, so nothing past len is
					// taken. A stream that ends early throws EOFException.
					if (nRead < 0)
						throw new EOFException();
					buffer.write(chunk, 0, nRead);
					remaining -= nRead;
				}
				b = buffer.toByteArray();
			} else {
				// Length unknown: read in chunks of 512 bytes
				int index = 0;
				int nRead = 0;
				buffer = new ByteArrayOutputStream();
				b = new byte[512];
				// Reading stops at the end of the stream, and b keeps the index bytes read.
				do {
					// The buffer grows so that 512 free bytes are always left after index. For a
					// 700-byte body: the first read gives 512, the buffer grows to 1024 and the
					// next read gives 188 (index 700), the buffer grows to 1212, and then a read
					// of -1 ends the loop.
					if (b.length < index + 512)
					{ // grow the buffer
						byte[] temp = new byte[index + 512];
						System.arraycopy(b, 0, temp, 0, b.length);
						b = temp;
					}
					nRead = dataIn.read(b, index, 512);
					if (nRead > 0)
						index += nRead;
				} while (nRead > 0);
				// Trims the buffer to the index bytes actually read, so the image decoder gets no
				// trailing zeros.
				byte[] temp = new byte[index];
				System.arraycopy(b, 0, temp, 0, index);
				b = temp;
			}
			imgReturn = Image.createImage(b, 0, b.length);
			if (isRecord)
				screen.imageUrls[screen.albumColumn
						+ (screen.albumIndex * screen.albumColumns)] = b;
			// Adds the byte count of every download to ActivationState.sentCount.
			ActivationState.sentCount += b.length;
		} finally {
			if (connection != null)
				connection.close();
			if (dataIn != null)
				dataIn.close();
			if (buffer != null)
				buffer.close();
		}
		if (imgReturn == null) {
			return null;
		} else {
			return imgReturn;
		}
	}

	/**
	 * The PIM API sets the microedition.pim.version system property, so a non-null value is taken
	 * as support. A failed property lookup counts as unsupported.
	 */
	public static boolean isPimSupported() {
		try {
			if (System.getProperty("microedition.pim.version") != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 
	 * Remove the first string matched in source
	 * 
	 * @param source
	 *            The string to remove matched string from
	 * @param removedStr
	 *            Sub string to remove
	 * @return string after remove first matched substring, or source if
	 *         nothing matched or the result would be empty
	 */
	public static String removeFirstOccurrence(String source,
			String removedStr) {
		String result = null;
		int removedLength = removedStr.length();
		int index = source.indexOf(removedStr);
		if (index < 0)
			return source;
		String before = source.substring(0, index);
		String after = source.substring(index + removedLength);
		result = before + after;
		// Example: removeFirstOccurrence("ab", "ab") returns "ab" because the result would be
		// empty. An empty removedStr matches at index 0 and also returns the source.
		if (result.equals(""))
			return source;
		return result;
	}
}
