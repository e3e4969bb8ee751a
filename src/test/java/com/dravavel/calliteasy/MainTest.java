/*
 * Robolectric tests that drive Main through its screen. Each test launches Main with the launcher
 * intent, then clicks the menu button, dialog items and grid cells, and checks captions, toasts,
 * started intents and files under Pictures/FlashCall. Before each test, AddressBook is registered
 * under ContactsContract.AUTHORITY. A picked contact is then the phone URI that book.add returns,
 * handed back as the picker's result. The helpers build on each other: menu clicks the button and
 * then choose, which clicks rows in whatever dialog is newest; pick follows the add path;
 * addWithPortrait finishes that path with a bundled portrait.
 */
package com.dravavel.calliteasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import addressbook.AddressBook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private AddressBook book;

	@Before
	public void addressBook() {
		// Registering the provider under the contacts authority routes Main's contact queries to
		// this instance, and it starts empty for every test.
		book = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void firstStartSeedsTheFolderAndNineEmptySlotsThatLaterStartsReadBack() {
		Main main = start();
		assertNotNull(BitmapFactory.decodeFile(file("fotomancante.PNG").getPath()));
		for (int i = 1; i <= 26; i++) {
			assertNotNull(BitmapFactory.decodeFile(file("duneitim" + i + ".png").getPath()));
		}
		assertEquals(9, grid(main).getAdapter().getCount());
		for (int slot = 0; slot < 9; slot++) {
			assertEquals("Missing contact", caption(main, slot).getText().toString());
		}
		assertEquals(Color.rgb(80, 80, 80), caption(main, 0).getCurrentTextColor());
		// 90 px is the image width under the default qualifiers; the mdpi 400dp test expects 108
		// for the same cell.
		assertEquals(90, cell(main, 0).findViewById(R.id.image).getLayoutParams().width);

		// A second start must read slot 2 back from the database. A count still at 9 shows the
		// nine empty slots were not seeded again.
		addWithPortrait(main, 2, "Ada", "5550001", 0);
		Main again = start();
		assertEquals(9, new DatabaseHandler(again).getContactsCount());
		assertEquals("Ada", caption(again, 2).getText().toString());
		assertEquals(0xFFFFFF85, caption(again, 2).getCurrentTextColor());
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-mdpi")
	public void aWideMediumDensityScreenHasTwelveLargerSlots() {
		Main main = start();
		assertEquals(12, grid(main).getAdapter().getCount());
		assertEquals(108, cell(main, 0).findViewById(R.id.image).getLayoutParams().width);
	}

	@Test
	public void aTapCallsAFilledSlotAndAnEmptySlotCallsNobody() {
		Main main = start();
		addWithPortrait(main, 1, "Ada", "5550001", 0);
		tap(main, 1);
		// getNextStartedActivity removes the intent it returns, so a later call gives null unless
		// Main starts something new, as the empty-slot check below relies on.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550001", call.getDataString());

		tap(main, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Missing contact, add one", toast());
	}

	@Test
	public void aContactWithAPhotoFillsTheSlotWithItsThumbnail() throws Exception {
		Main main = start();
		// The photo is 300 by 200; the stored thumbnail must still come out 100 by 100.
		pick(main, 4, book.add("Bea", "5550002", png(300, 200)));
		assertEquals("Bea", caption(main, 4).getText().toString());
		assertThumbnail(main.imgInDir[4]);
		tap(main, 4);
		assertEquals("tel:5550002", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void aContactWithoutPhotoTakesAPictureOfOnesOwn() throws Exception {
		Main main = start();
		pick(main, 3, book.add("Cid", "5550003", null));
		// For a contact without a photo, row 0 of this dialog opens the gallery and row 1 opens
		// the bundled portraits.
		assertEquals("The contact has no photo", shadowOf(latestDialog()).getTitle().toString());
		choose(0);
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		File picture = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(png(40, 60));
		}
		// The file URI of a 40 by 60 PNG comes back as the gallery result, and Main must scale it
		// to a 100 by 100 thumbnail as well.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		assertEquals("Cid", caption(main, 3).getText().toString());
		assertThumbnail(main.imgInDir[3]);
		tap(main, 3);
		assertEquals("tel:5550003", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void aContactWithoutPhotoTakesABundledPortrait() {
		Main main = start();
		pick(main, 5, book.add("Dan", "5550004", null));
		choose(1);
		GridView portraits = main.findViewById(R.id.gridview_ritratti);
		assertEquals(26, portraits.getAdapter().getCount());
		// Position 6 is the seventh portrait, so the slot gets duneitim7.png: positions count from
		// 0, file names from 1.
		portraits.performItemClick(null, 6, 0);
		assertNotNull(main.findViewById(R.id.gridImage1));
		assertEquals("duneitim7.png", main.imgInDir[5]);
		assertEquals("Dan", caption(main, 5).getText().toString());
	}

	@Test
	public void removeEmptiesASlotAndDeletesOnlyItsOwnThumbnail() throws Exception {
		Main main = start();
		pick(main, 0, book.add("Eva", "5550005", png(120, 120)));
		// The file name must be read now, because removal turns imgInDir[0] into fotomancante.PNG.
		File thumbnail = file(main.imgInDir[0]);
		// Portrait position 2 gives Fox the bundled duneitim3.png, which is checked below to
		// survive removal.
		addWithPortrait(main, 1, "Fox", "5550006", 2);

		// Remove mode is chosen from the menu again before each slot is tapped.
		for (int slot = 0; slot < 2; slot++) {
			menu(main, 0, 1);
			assertEquals("Tap the slot to empty", toast());
			tap(main, slot);
			assertEquals("Missing contact", caption(main, slot).getText().toString());
			assertEquals("fotomancante.PNG", main.imgInDir[slot]);
		}
		assertFalse(thumbnail.exists());
		// Removing Fox leaves the bundled portrait file in place; only Eva's generated thumbnail
		// is deleted.
		assertTrue(file("duneitim3.png").exists());
		tap(main, 0);
		assertNull(shadowOf(main).getNextStartedActivity());

		menu(main, 0, 1);
		// Slot 4 was never filled, so remove mode answers with a toast instead of emptying it.
		tap(main, 4);
		assertEquals("No contact here", toast());
	}

	@Test
	public void theDisplayChoiceRebuildsTheGridAndComesBackAtTheNextStart() {
		Main main = start();
		menu(main, 1, 1);
		assertEquals("", caption(main, 0).getText().toString());
		// A fresh Main also shows empty captions, so the display choice persists beyond the
		// activity instance.
		assertEquals("", caption(start(), 0).getText().toString());

		menu(main, 1, 0);
		assertEquals("Missing contact", caption(main, 0).getText().toString());
		assertEquals("Missing contact", caption(start(), 0).getText().toString());
	}

	@Test
	public void theMenuButtonAndTheOptionsMenuOpenBothDialogs() {
		Main main = start();
		menu(main, 0);
		assertEquals("I want to", shadowOf(latestDialog()).getTitle().toString());
		menu(main, 1, 1);
		// Keeping this reference lets the next step prove that reopening the display menu builds a
		// new dialog rather than showing this one again.
		AlertDialog before = latestDialog();
		menu(main, 1);
		assertNotSame(before, latestDialog());
		assertEquals("Show the contacts as", shadowOf(latestDialog()).getTitle().toString());

		// The two options-menu items open the same two dialogs as the menu button's first list.
		shadowOf(main).clickMenuItem(R.id.gestione_contatti);
		assertEquals("I want to", shadowOf(latestDialog()).getTitle().toString());
		shadowOf(main).clickMenuItem(R.id.impostazioni_grafiche);
		assertEquals("Show the contacts as", shadowOf(latestDialog()).getTitle().toString());
	}

	static Main start() {
		// The package's launch intent starts Main as the launcher would; setup() then takes the
		// activity through create, start and resume before returning it.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dravavel.calliteasy");
		return Robolectric.buildActivity(Main.class, launcher).setup().get();
	}

	/** Menu button, then the given items of the dialogs that open one after the other. */
	private static void menu(Main main, int... items) {
		main.findViewById(R.id.imageView1).performClick();
		choose(items);
	}

	private static void choose(int... items) {
		for (int item : items) {
			// Each click goes to the dialog showing at that moment, so with items 0 and 1 the
			// first click opens a new dialog and the second lands in it.
			latestDialog().getListView().performItemClick(null, item, 0);
		}
	}

	/** Contacts management, add, a tap on the slot, and the picked contact handed back. */
	private static void pick(Main main, int slot, Uri contact) {
		menu(main, 0, 0);
		assertEquals("Tap the slot for the new contact", toast());
		tap(main, slot);
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The picker must ask for a phone row, since AddressBook.add returns a URI under
		// Phone.CONTENT_URI.
		assertEquals(Phone.CONTENT_URI, picker.getData());
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
	}

	private void addWithPortrait(Main main, int slot, String name, String number, int portrait) {
		// Passing no photo brings up the no-photo dialog, where row 1 leads to the portrait grid.
		pick(main, slot, book.add(name, number, null));
		choose(1);
		((GridView) main.findViewById(R.id.gridview_ritratti)).performItemClick(null, portrait, 0);
	}

	private static void tap(Main main, int slot) {
		grid(main).performItemClick(null, slot, 0);
	}

	private static GridView grid(Main main) {
		return main.findViewById(R.id.gridImage1);
	}

	private static View cell(Main main, int slot) {
		// A null convertView makes the adapter build a fresh cell, so its caption reflects the
		// adapter's data at the time of the call.
		return grid(main).getAdapter().getView(slot, null, grid(main));
	}

	private static TextView caption(Main main, int slot) {
		return cell(main, slot).findViewById(R.id.text);
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String toast() {
		View view = ShadowToast.getLatestToast().getView();
		// Main's toasts carry a custom view, and their text is read from toast_text_1 inside it.
		return ((TextView) view.findViewById(R.id.toast_text_1)).getText().toString();
	}

	private static File file(String name) {
		// Main writes its seeded images and thumbnails to the FlashCall folder under the public
		// Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "FlashCall/" + name);
	}

	private static void assertThumbnail(String name) {
		Bitmap thumbnail = BitmapFactory.decodeFile(file(name).getPath());
		assertEquals(100, thumbnail.getWidth());
		assertEquals(100, thumbnail.getHeight());
	}

	private static byte[] png(int width, int height) {
		// A solid red ARGB bitmap at PNG quality 100 gives bytes that serve either as a contact's
		// photo in the provider or as a gallery file.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
