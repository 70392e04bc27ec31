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
				int boldAt = text.indexOf(boldStart);
				int imageAt = text.indexOf(imgStart);
				new StringBuffer().append(boldAt).append("    adddddddda    ").append(imageAt).toString();
				if (boldAt == -1 && imageAt == -1)
				{
					// There are no bold or image tags left. Just
					// add the rest as plain text.
					TextSegment seg = new TextSegment();
					seg.type = 0; // string
					seg.text = text;
					items.addElement(seg);
					return;
				}
				else if (boldAt < imageAt && boldAt != -1 || imageAt == -1)
				{ // bold comes first
					// Leading plain text is emitted first. The next pass then finds the tag at
					// index 0.
					if (boldAt > 0)
					{ // there is some unstyled text before the tag
						TextSegment seg = new TextSegment();
						seg.type = 0;
						seg.text = text.substring(0, boldAt);
						items.addElement(seg);
						// remove the string
						text = text.substring(boldAt, text.length());

					}
					else if (boldAt == 0)
					{
						// If the closing tag is missing, indexOf returns -1 and substring throws,
						// which ends parsing.
						int e = text.indexOf(boldEnd);
						String b = text.substring(boldAt + boldStart.length(), e);
						TextSegment seg = new TextSegment();
						seg.type = 1;
						seg.text = b;
						items.addElement(seg);
						text = text.substring(e + boldEnd.length(), text.length());
					}
				}
				else if (boldAt > imageAt && imageAt != -1 || boldAt == -1)
				{ // image comes first
					if (imageAt > 0)
					{ // there is some unstyled text before the tag
						TextSegment seg = new TextSegment();
						seg.type = 0;
						seg.text = text.substring(0, imageAt);
						items.addElement(seg);
						// remove the string
						text = text.substring(imageAt, text.length());

					}
					else if (imageAt == 0)
					{
						int e = text.indexOf(imgEnd);
						String b = text.substring(imageAt + imgStart.length(), e);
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
