// Stands in for es.voghdev.pdfviewpager's PDFViewPagerZoom (the PDF pager library, not served): a ViewPager of the file's pages, rendered by Android's PdfRenderer (no pinch zoom).
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

/** Shows the PDF at pdfPath one page per screen; its adapter is a {@link PDFPagerAdapter}. */
public class PDFViewPagerZoom extends ViewPager {
    public PDFViewPagerZoom(Context context, String pdfPath) {
        super(context);
        setAdapter(new PDFPagerAdapter(context, pdfPath));
    }
}
