package unnamed;

import java.util.Vector;

/**
 * Splits a text into plain, bold and image segments.
 */
public final class RichTextParser extends GameUtils
{

	/**
	 * Segments are stored in text order. Type 0 is plain, 1 is bold and 2 is an image.
	 */
	public Vector items = new Vector();

	/**
	 * Any exception ends parsing silently. items keeps the segments added before it.
	 */
	public RichTextParser(String text)
	{
		try
		{
			final String boldStart = "<bold>";
			final String boldEnd = "</bold>";
			final String imgStart = "<img>";
			final String imgEnd = "</img>";

			text = unescapeXml(text);
			while (text.length() > 0)
			{
				new StringBuffer().append("text = ").append(text).toString();
				// bold and image tags
				int b1 = text.indexOf(boldStart);
				int h1 = text.indexOf(imgStart);
				new StringBuffer().append(b1).append("    adddddddda    ").append(h1).toString();
				if (b1 == -1 && h1 == -1)
				{
					// There are no bold or image tags left. Just
					// add the rest as plain text.
					TextSegment seg = new TextSegment();
					seg.type = 0; // string
					seg.text = text;
					items.addElement(seg);
					return;
				}
				else if (b1 < h1 && b1 != -1 || h1 == -1)
				{ // bold comes first
					// Leading plain text is emitted first. The next pass then finds the tag at
					// index 0.
					if (b1 > 0)
					{ // there is some unstyled text before the tag
						TextSegment seg = new TextSegment();
						seg.type = 0;
						seg.text = text.substring(0, b1);
						items.addElement(seg);
						// remove the string
						text = text.substring(b1, text.length());

					}
					else if (b1 == 0)
					{
						// If the closing tag is missing, indexOf returns -1 and substring throws,
						// which ends parsing.
						int e = text.indexOf(boldEnd);
						String b = text.substring(b1 + boldStart.length(), e);
						TextSegment seg = new TextSegment();
						seg.type = 1;
						seg.text = b;
						items.addElement(seg);
						text = text.substring(e + boldEnd.length(), text.length());
					}
				}
				else if (b1 > h1 && h1 != -1 || b1 == -1)
				{ // image comes first
					if (h1 > 0)
					{ // there is some unstyled text before the tag
						TextSegment seg = new TextSegment();
						seg.type = 0;
						seg.text = text.substring(0, h1);
						items.addElement(seg);
						// remove the string
						text = text.substring(h1, text.length());

					}
					else if (h1 == 0)
					{
						int e = text.indexOf(imgEnd);
						String b = text.substring(h1 + imgStart.length(), e);
						TextSegment seg = new TextSegment();
						seg.type = 2;
						seg.text = b;
						items.addElement(seg);
						text = text.substring(e + imgEnd.length(), text.length());
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
}
