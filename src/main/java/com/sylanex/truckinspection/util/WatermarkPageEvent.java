/*
 * Page event that stamps a light grey, rotated "UNPAID VERSION" label at the centre of each page
 * as the page is finished.
 */
package com.sylanex.truckinspection.util;

import android.content.Context;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Writes the unpaid watermark diagonally across the middle of every A4 page, under the content.
 */
public class WatermarkPageEvent extends PdfPageEventHelper {
    private Font font = new Font(Font.FontFamily.TIMES_ROMAN, 60, Font.BOLD);

    public WatermarkPageEvent(Context context) {
        font.setColor(225, 225, 225);
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // 297.5 and 421 are half of A4's 595 by 842 points. The text is turned 45 degrees, and the
        // under-content layer puts it behind the page content.
        ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_CENTER,
                new Phrase("UNPAID VERSION", font), 297.5f, 421, 45);
    }
}
