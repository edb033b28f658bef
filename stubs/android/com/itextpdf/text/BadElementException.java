// Stand-in for iText 5 BadElementException.
package com.itextpdf.text;

public class BadElementException extends DocumentException {
}
