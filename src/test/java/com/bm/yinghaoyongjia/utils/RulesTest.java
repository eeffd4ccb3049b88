/*
 * Pins down the pure rules under Robolectric, without the backend: price formatting that must stay
 * parseable in any locale and for bad input, lenient integer parsing, countdown text, mobile
 * number checks and masking, Alipay result parsing, and the refusal to turn a missing photo into
 * an upload file.
 */
package com.bm.yinghaoyongjia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bm.yinghaoyongjia.utils.alipay.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Locale;

/** the rules that prices, countdowns, phone checks and payment results rest on */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void pricesStayParseableWhateverTheLocaleOrInput() {
		Locale before = Locale.getDefault();
		// Germany writes a decimal comma, so the formatting must ignore the default locale: 1234.5
		// gives "1234.50", which parses back. The locale is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1234.50", CommentUtils.doubleFormt(1234.5));
			assertEquals(1234.5, Double.parseDouble(CommentUtils.doubleFormt("1234.5")), 0);
		} finally {
			Locale.setDefault(before);
		}
		// Null or non-numeric input gives "0.00" or 0 instead of an exception, and surrounding
		// spaces are trimmed before parsing.
		assertEquals("0.00", CommentUtils.doubleFormt((String) null));
		assertEquals("0.00", CommentUtils.doubleFormt("abc"));
		assertEquals(0, CommentUtils.parseInt(null));
		assertEquals(3, CommentUtils.parseInt(" 3 "));
	}

	@Test
	public void countdownAndPhoneRules() {
		// 90061 seconds is 86400 + 3600 + 60 + 1, so days, hours, minutes and seconds each read 1,
		// with two digits after the day; a negative time shows all zeros.
		assertEquals("1天01时01分01秒", CommentUtils.longToTimeStr(90061));
		assertEquals("0天00时00分00秒", CommentUtils.longToTimeStr(-5));
		assertTrue(CommentUtils.isMobileNO("13800000000"));
		// A number starting 12 is refused, as is one of only 10 digits or null.
		assertFalse(CommentUtils.isMobileNO("12800000000"));
		assertFalse(CommentUtils.isMobileNO("1380000000"));
		assertFalse(CommentUtils.isMobileNO(null));
		assertEquals("138****0000", CommentUtils.formtMobileNo("13800000000"));
	}

	@Test
	public void payResultReadsItsStatusAndToleratesGarbage() {
		// The result is key={value} pairs split by ";". Keys may come in any order, and a null or
		// unparsable string gives a null status.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"DD1\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("out_trade_no=\"DD1\"", paid.getResult());
		assertEquals("6001", new PayResult("memo={用户取消};resultStatus={6001};result={}").getResultStatus());
		assertNull(new PayResult(null).getResultStatus());
		assertNull(new PayResult("nonsense").getResultStatus());
	}

	@Test(expected = IOException.class)
	public void aMissingPhotoCannotBecomeAnUploadFile() throws IOException {
		// A null bitmap passed through compression must end in an IOException and not in a file.
		ImageUploader.bitmapTofile(BitmapHelper.compressBitmap(null));
	}
}
