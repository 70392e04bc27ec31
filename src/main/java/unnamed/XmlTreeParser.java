/*
 * Builds an XmlNode tree from an XmlReader by recursive descent: parse advances to the first
 * event, and parseElement consumes one element with its attributes, nested elements and text, up
 * to and including its end tag.
 */
package unnamed;

public final class XmlTreeParser {
   public final XmlNode parse(XmlReader xmlReader, boolean skipWhitespace) throws Exception {
      xmlReader.next();
      return this.parseElement(xmlReader, skipWhitespace);
   }

   private XmlNode parseElement(XmlReader xmlReader, boolean skipWhitespace) throws Exception {
      XmlNode res = new XmlNode(1);
      // Event 2 starts an element, 3 ends one and 4 carries text; anything but a start here is an
      // error.
      if(xmlReader.eventType != 2) {
         throw new Exception(new StringBuffer().append("Illegal XML state: ").append(xmlReader.name).append(", ").append(xmlReader.eventType).toString());
      } else {
         res.tagName = xmlReader.name;

         for(int attributePos = 0; attributePos < xmlReader.attributeCount; ++attributePos) {
            res.setAttribute(xmlReader.getAttributeName(attributePos), xmlReader.getAttributeValue(attributePos));
         }

         xmlReader.next();

         while(xmlReader.eventType != 3) {
            if(xmlReader.eventType == 2) {
               res.addChild(this.parseElement(xmlReader, skipWhitespace));
            } else if(xmlReader.eventType == 4 && (!skipWhitespace || !xmlReader.isWhitespace())) {
               XmlNode textNode = new XmlNode(0);
               textNode.text = xmlReader.getText();
               res.addChild(textNode);
            }

            xmlReader.next();
         }

         return res;
      }
   }
}
