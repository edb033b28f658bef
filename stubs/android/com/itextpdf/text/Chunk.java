// Stand-in for iText 5 Chunk: an OpenPDF Chunk (Chunk.NEWLINE).
package com.itextpdf.text;

public class Chunk extends com.lowagie.text.Chunk {
}
