package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The reader's page layout measures its lines through TextMeasurer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMeasurerTest {

    @Test
    public void linesAreMeasuredAtTheCurrentTextSize() {
        Paint text = new Paint();
        text.setTextSize(20);
        TextMeasurer measurer = new TextMeasurer(text, new Paint(), new Paint());
        measurer.refreshMetrics();

        float small = measurer.measureText("汉字ab");
        assertTrue(small > 0);
        assertEquals(measurer.getCachedWidth("汉") * 2 + measurer.getCachedWidth("a")
                + measurer.getCachedWidth("b"), small, 0.01f);
        assertEquals(0f, measurer.measureText(""), 0f);

        text.setTextSize(40);
        assertEquals("cached widths stand until refreshMetrics", small, measurer.measureText("汉字ab"), 0.01f);
        measurer.refreshMetrics();
        assertTrue(measurer.measureText("汉字ab") > small);
    }
}
