/*
 * Runs a speed-dial screen: a grid of num_contatti cells, each showing a stored picture and
 * optionally a name, where a tap calls, clears or fills that cell depending on the current azione
 * mode. Cell data lives in a DatabaseHandler table keyed by a 1-based position and is mirrored in
 * the parallel arrays imgInDir and arrtext, which aggiorna_gridview keeps in step. Filling a cell
 * goes through the phone picker (request 1), then either the contact's own photo, the device
 * gallery (request 2) or the bundled portrait grid, with name, number and pos1 carried between
 * these steps in fields. Pictures are PNG files in a FlashCall folder under the public Pictures
 * directory, and the display mode is kept in shared preferences.
 */
package com.dravavel.calliteasy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Main extends Activity {

	/**
	 * Side in pixels of the square thumbnails saved for picked pictures; both result paths scale
	 * to THUMB_SIZE x THUMB_SIZE without keeping the aspect ratio, so a 400x300 photo becomes
	 * 100x100.
	 */
	int THUMB_SIZE = 100;
	/**
	 * Folder that every cell picture is written to and deleted from; it is set in onCreate before
	 * any file work, so the writers must not run earlier.
	 */
	File FlashCallPath;
	/**
	 * Zero-based grid index of the last tapped cell. The picker and gallery results arrive later
	 * in onActivityResult and write to this index, so it must not change between the tap and the
	 * result.
	 */
	int pos1 = 0;
	/**
	 * Index of the tapped entry in the portrait grid, used to take the file name from im.
	 */
	int pos_ritratto;
	/**
	 * Parallel to imgInDir: index i holds the name shown in cell i, which comes from the database
	 * row with position i + 1.
	 */
	String[] arrtext;
	/**
	 * File name of each cell's picture, relative to FlashCallPath.
	 */
	String[] imgInDir;
	/**
	 * Cell count; onCreate may raise it to 12 before the arrays are sized, and the table is seeded
	 * with this many rows only when it is empty.
	 */
	int num_contatti = 9;
	GridView gridView;
	ImageButton imageButton;
	/**
	 * Mode for the next grid tap: "telefona" calls, "elimina" clears the cell,
	 * "aggiungi_da_rubrica" opens the phone picker. The clear and add modes are set from the
	 * contact-management dialog and each falls back to "telefona" after one tap.
	 */
	String azione = "telefona";

	/**
	 * Name of the private preference file that holds the display mode.
	 */
	private static final String MY_PREFERENCES = "MyPref";
	/**
	 * Key under which settaggio1 is written and read back in MY_PREFERENCES.
	 */
	private static final String SETTAGGIO1 = "";

	/**
	 * Details from the last picker result, kept in fields because when the contact has no photo
	 * they are written to the cell only later, from the gallery result or a portrait grid tap.
	 */
	String name = "";
	String number = "";
	String photo_id = "";

	/**
	 * Display mode handed to ImageAdaptedInGrid, either "Immagine+testo" or "Solo immagine";
	 * onCreate overwrites it from preferences.
	 */
	String settaggio1 = "Immagine+testo";

	/**
	 * File names of the bundled portraits in the order the portrait grid shows them, so position n
	 * there selects im[n]. The same names are written to FlashCallPath on first run and matched in
	 * the clear branch.
	 */
	public String[] im = new String[] { "duneitim1.png", "duneitim2.png",
			"duneitim3.png", "duneitim4.png", "duneitim5.png",
			"duneitim6.png", "duneitim7.png", "duneitim8.png",
			"duneitim9.png", "duneitim10.png", "duneitim11.png",
			"duneitim12.png", "duneitim13.png", "duneitim14.png",
			"duneitim15.png", "duneitim16.png", "duneitim17.png",
			"duneitim18.png", "duneitim19.png", "duneitim20.png",
			"duneitim21.png", "duneitim22.png", "duneitim23.png",
			"duneitim24.png", "duneitim25.png", "duneitim26.png" };

	/**
	 * Entries of the contact-management dialog; their order fixes the item index its click handler
	 * tests, 0 for add and 1 for remove.
	 */
	final Item[] elenco_GestioneContatti = new Item[] {
			new Item(R.string.aggiungere_un_contatto,
					R.drawable.toast_add_a_contact),
			new Item(R.string.rimuovere_un_contatto,
					R.drawable.toast_remove_a_contact) };

	/**
	 * Entries of the display-mode dialog: index 0 selects "Immagine+testo", index 1 "Solo
	 * immagine".
	 */
	final Item[] elenco_ImpostazioniGrafiche = new Item[] {
			new Item(R.string.immagini_con_nome, R.drawable.immagine_con_nome),
			new Item(R.string.immagini_senza_nome,
					R.drawable.immagine_senza_nome) };

	/**
	 * Top-level menu entries: index 0 opens contact management and index 1 the display settings.
	 */
	final Item[] elenco_menu = new Item[] {
			new Item(R.string.gestionecontatti, R.drawable.gestione_contatti_icona),
			new Item(R.string.impostazionigrafiche, R.drawable.impostazioni_grafiche_icona) };

	/**
	 * Choices offered when a picked contact has no photo: index 0 opens the device gallery, index
	 * 1 the bundled portrait grid.
	 */
	final Item[] scelta_immagine_mancante = new Item[] {
			new Item(R.string.scegli_una_delle_tue_foto,
					R.drawable.toast_foto_da_galleria),
			new Item(R.string.scegli_un_immagine_simpatica_di_call_it_easy,
					R.drawable.toast_foto_calliteasy) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout1);

		// The saved mode must be loaded before setta_gridview at the end of onCreate, because that
		// call writes settaggio1 back to preferences.
		updatePreferencesData(); // ricorda il settaggio salvato

		// Setto il numero di contatti a seconda della risoluzione
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float den = metrics.density;
		float l_sch = metrics.widthPixels;

		// Any density above 1.4 keeps 9 cells; only a density in (0.9, 1.4] with a width over 350
		// px gives 12. For example density 1.0 at width 480 gives 12, density 1.0 at width 320
		// gives 9, and density 3.0 gives 9.
		if ((den > 2.5) || (den > 2.0 && l_sch > 700.0f) || (den > 1.9)
				|| (den > 1.4)) {
			// densità alte: restano 9 contatti
		} else if ((den > 0.9 && l_sch > 350.0f)) {
			num_contatti = 12;
		}

		// Dichiarazioni
		gridView = findViewById(R.id.gridImage1);
		// Only the File object is built here; the folder itself is created by mkdirs in the
		// methods that write pictures.
		FlashCallPath = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.toString() + "/FlashCall");

		// Both arrays are sized from the final num_contatti, so the density check has to come
		// first.
		imgInDir = new String[num_contatti];
		arrtext = new String[num_contatti];

		// apro db
		DatabaseHandler db = new DatabaseHandler(this);
		// First run only: the picture files are written and one placeholder row per cell is
		// inserted, with positions 1 to num_contatti and "xx" as number; verifica_contatto_attivo
		// treats that "xx" number as an empty cell.
		if (db.getContactsCount() == 0) { // create all contacts if the database
											// is empty
			crea_cartella_immagini();
			crea_cartella_galleria_ritratti();
			for (int i = 1; i <= num_contatti; i++) {
				db.addContact(new Contact(getResources().getString(
						R.string.contatto_assente), "xx", "fotomancante.PNG", i));
			}
		}

		// read all contacts from db and copy them into the arrays; db
		// positions start from 1, so I subtract 1 to get the array index
		List<Contact> contacts = db.getAllContacts();
		// Cells with no matching row keep null entries in both arrays.
		for (Contact cn : contacts) {
			imgInDir[(cn.getPosizione() - 1)] = cn.getFipath();
			arrtext[(cn.getPosizione() - 1)] = cn.getName();
		}
		db.close();

		// modo di settare la grid view
		setta_gridview(settaggio1);
	}

	/**
	 * Hooks the menu image button to alert_menu; it has to run after every inflation of layout1,
	 * since each inflation creates a new button.
	 */
	public void addListenerOnButton() {
		imageButton = findViewById(R.id.imageView1);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert_menu();

			}
		});
	}

	/**
	 * Creates the FlashCall folder and writes the placeholder picture that empty cells point to.
	 * Write errors are only printed.
	 */
	public void crea_cartella_immagini() { // quando il contatto manca compare
											// nessuna immagine sul contatto e
											// ho aggiunto quella in funzione
		FlashCallPath.mkdirs();
		// STATICO // immagine memorizzata nelle risorse
		Bitmap fotomancante = BitmapFactory.decodeResource(getResources(),
				R.drawable.foto_mancante);
		// SCRIVO SU SD CARD
		File file = new File(FlashCallPath.toString(), "fotomancante.PNG");
		try {
			OutputStream outStream = new FileOutputStream(file);
			fotomancante.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the 26 bundled portraits to FlashCallPath under the names listed in im; it runs only
	 * when the table is empty, so these files are written once. Every stream is opened before any
	 * is written, so a failure while opening one stops all writing, leaving the files opened so
	 * far created but empty.
	 */
	public void crea_cartella_galleria_ritratti() {
		FlashCallPath.mkdirs();
		Bitmap fotomancante1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim1);
		Bitmap fotomancante2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim2);
		Bitmap fotomancante3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim3);
		Bitmap fotomancante4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim4);
		Bitmap fotomancante5 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim5);
		Bitmap fotomancante6 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim6);
		Bitmap fotomancante7 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim7);
		Bitmap fotomancante8 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim8);
		Bitmap fotomancante9 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim9);
		Bitmap fotomancante10 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim10);
		Bitmap fotomancante11 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim11);
		Bitmap fotomancante12 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim12);
		Bitmap fotomancante13 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim13);
		Bitmap fotomancante14 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim14);
		Bitmap fotomancante15 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim15);
		Bitmap fotomancante16 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim16);
		Bitmap fotomancante17 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim17);
		Bitmap fotomancante18 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim18);
		Bitmap fotomancante19 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim19);
		Bitmap fotomancante20 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim20);
		Bitmap fotomancante21 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim21);
		Bitmap fotomancante22 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim22);
		Bitmap fotomancante23 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim23);
		Bitmap fotomancante24 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim24);
		Bitmap fotomancante25 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim25);
		Bitmap fotomancante26 = BitmapFactory.decodeResource(getResources(),
				R.drawable.duneitim26);

		// SCRIVO SU SD CARD
		File file1 = new File(FlashCallPath.toString(), "duneitim1.png");
		File file2 = new File(FlashCallPath.toString(), "duneitim2.png");
		File file3 = new File(FlashCallPath.toString(), "duneitim3.png");
		File file4 = new File(FlashCallPath.toString(), "duneitim4.png");
		File file5 = new File(FlashCallPath.toString(), "duneitim5.png");
		File file6 = new File(FlashCallPath.toString(), "duneitim6.png");
		File file7 = new File(FlashCallPath.toString(), "duneitim7.png");
		File file8 = new File(FlashCallPath.toString(), "duneitim8.png");
		File file9 = new File(FlashCallPath.toString(), "duneitim9.png");
		File file10 = new File(FlashCallPath.toString(), "duneitim10.png");
		File file11 = new File(FlashCallPath.toString(), "duneitim11.png");
		File file12 = new File(FlashCallPath.toString(), "duneitim12.png");
		File file13 = new File(FlashCallPath.toString(), "duneitim13.png");
		File file14 = new File(FlashCallPath.toString(), "duneitim14.png");
		File file15 = new File(FlashCallPath.toString(), "duneitim15.png");
		File file16 = new File(FlashCallPath.toString(), "duneitim16.png");
		File file17 = new File(FlashCallPath.toString(), "duneitim17.png");
		File file18 = new File(FlashCallPath.toString(), "duneitim18.png");
		File file19 = new File(FlashCallPath.toString(), "duneitim19.png");
		File file20 = new File(FlashCallPath.toString(), "duneitim20.png");
		File file21 = new File(FlashCallPath.toString(), "duneitim21.png");
		File file22 = new File(FlashCallPath.toString(), "duneitim22.png");
		File file23 = new File(FlashCallPath.toString(), "duneitim23.png");
		File file24 = new File(FlashCallPath.toString(), "duneitim24.png");
		File file25 = new File(FlashCallPath.toString(), "duneitim25.png");
		File file26 = new File(FlashCallPath.toString(), "duneitim26.png");
		try {
			OutputStream outStream1 = new FileOutputStream(file1);
			OutputStream outStream2 = new FileOutputStream(file2);
			OutputStream outStream3 = new FileOutputStream(file3);
			OutputStream outStream4 = new FileOutputStream(file4);
			OutputStream outStream5 = new FileOutputStream(file5);
			OutputStream outStream6 = new FileOutputStream(file6);
			OutputStream outStream7 = new FileOutputStream(file7);
			OutputStream outStream8 = new FileOutputStream(file8);
			OutputStream outStream9 = new FileOutputStream(file9);
			OutputStream outStream10 = new FileOutputStream(file10);
			OutputStream outStream11 = new FileOutputStream(file11);
			OutputStream outStream12 = new FileOutputStream(file12);
			OutputStream outStream13 = new FileOutputStream(file13);
			OutputStream outStream14 = new FileOutputStream(file14);
			OutputStream outStream15 = new FileOutputStream(file15);
			OutputStream outStream16 = new FileOutputStream(file16);
			OutputStream outStream17 = new FileOutputStream(file17);
			OutputStream outStream18 = new FileOutputStream(file18);
			OutputStream outStream19 = new FileOutputStream(file19);
			OutputStream outStream20 = new FileOutputStream(file20);
			OutputStream outStream21 = new FileOutputStream(file21);
			OutputStream outStream22 = new FileOutputStream(file22);
			OutputStream outStream23 = new FileOutputStream(file23);
			OutputStream outStream24 = new FileOutputStream(file24);
			OutputStream outStream25 = new FileOutputStream(file25);
			OutputStream outStream26 = new FileOutputStream(file26);
			fotomancante1.compress(Bitmap.CompressFormat.PNG, 100, outStream1);
			fotomancante2.compress(Bitmap.CompressFormat.PNG, 100, outStream2);
			fotomancante3.compress(Bitmap.CompressFormat.PNG, 100, outStream3);
			fotomancante4.compress(Bitmap.CompressFormat.PNG, 100, outStream4);
			fotomancante5.compress(Bitmap.CompressFormat.PNG, 100, outStream5);
			fotomancante6.compress(Bitmap.CompressFormat.PNG, 100, outStream6);
			fotomancante7.compress(Bitmap.CompressFormat.PNG, 100, outStream7);
			fotomancante8.compress(Bitmap.CompressFormat.PNG, 100, outStream8);
			fotomancante9.compress(Bitmap.CompressFormat.PNG, 100, outStream9);
			fotomancante10.compress(Bitmap.CompressFormat.PNG, 100, outStream10);
			fotomancante11.compress(Bitmap.CompressFormat.PNG, 100, outStream11);
			fotomancante12.compress(Bitmap.CompressFormat.PNG, 100, outStream12);
			fotomancante13.compress(Bitmap.CompressFormat.PNG, 100, outStream13);
			fotomancante14.compress(Bitmap.CompressFormat.PNG, 100, outStream14);
			fotomancante15.compress(Bitmap.CompressFormat.PNG, 100, outStream15);
			fotomancante16.compress(Bitmap.CompressFormat.PNG, 100, outStream16);
			fotomancante17.compress(Bitmap.CompressFormat.PNG, 100, outStream17);
			fotomancante18.compress(Bitmap.CompressFormat.PNG, 100, outStream18);
			fotomancante19.compress(Bitmap.CompressFormat.PNG, 100, outStream19);
			fotomancante20.compress(Bitmap.CompressFormat.PNG, 100, outStream20);
			fotomancante21.compress(Bitmap.CompressFormat.PNG, 100, outStream21);
			fotomancante22.compress(Bitmap.CompressFormat.PNG, 100, outStream22);
			fotomancante23.compress(Bitmap.CompressFormat.PNG, 100, outStream23);
			fotomancante24.compress(Bitmap.CompressFormat.PNG, 100, outStream24);
			fotomancante25.compress(Bitmap.CompressFormat.PNG, 100, outStream25);
			fotomancante26.compress(Bitmap.CompressFormat.PNG, 100, outStream26);
			outStream1.flush();
			outStream1.close();
			outStream2.flush();
			outStream2.close();
			outStream3.flush();
			outStream3.close();
			outStream4.flush();
			outStream4.close();
			outStream5.flush();
			outStream5.close();
			outStream6.flush();
			outStream6.close();
			outStream7.flush();
			outStream7.close();
			outStream8.flush();
			outStream8.close();
			outStream9.flush();
			outStream9.close();
			outStream10.flush();
			outStream10.close();
			outStream11.flush();
			outStream11.close();
			outStream12.flush();
			outStream12.close();
			outStream13.flush();
			outStream13.close();
			outStream14.flush();
			outStream14.close();
			outStream15.flush();
			outStream15.close();
			outStream16.flush();
			outStream16.close();
			outStream17.flush();
			outStream17.close();
			outStream18.flush();
			outStream18.close();
			outStream19.flush();
			outStream19.close();
			outStream20.flush();
			outStream20.close();
			outStream21.flush();
			outStream21.close();
			outStream22.flush();
			outStream22.close();
			outStream23.flush();
			outStream23.close();
			outStream24.flush();
			outStream24.close();
			outStream25.flush();
			outStream25.close();
			outStream26.flush();
			outStream26.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the screen for the portrait grid. A tap there restores layout1, stores im[position] as
	 * the picture of cell pos1 together with the name and number kept from the picker, and
	 * rebuilds the main grid through setta_gridview.
	 */
	public void apri_gridview_ritratti() {
		setContentView(R.layout.layout_gridview_ritratti);

		gridView = findViewById(R.id.gridview_ritratti);
		gridView.setAdapter(new ImageAdaptedInGridRitratti(this, im));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				pos_ritratto = position;

				setContentView(R.layout.layout1);
				// gridView must point at the grid of the new layout1 before aggiorna_gridview sets
				// its adapter; setta_gridview then inflates layout1 once more and binds it with
				// the click handler and menu button.
				gridView = findViewById(R.id.gridImage1);
				aggiorna_gridview(name, number, im[pos_ritratto], pos1);
				azione = "telefona";
				setta_gridview(settaggio1);

			}

		});
	}

	/**
	 * Stores and persists the display mode, re-inflates layout1 and binds a fresh adapter and
	 * click handler, so every path that rebuilds the main screen goes through here.
	 */
	public void setta_gridview(String settaggio) {

		settaggio1 = settaggio;
		savePreferencesData(); // per il prossimo avvio
		setContentView(R.layout.layout1);
		addListenerOnButton(); // the new layout brings a new menu button
		gridView = findViewById(R.id.gridImage1);
		gridView.setAdapter(new ImageAdaptedInGrid(this, imgInDir, arrtext,
				settaggio1));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The tapped index is saved before acting because the add mode only finishes in
				// onActivityResult, long after this handler returns.
				pos1 = position;
				// The three mode checks run in sequence; since the clear and add branches reset
				// azione only at their own end, one tap runs at most one branch.
				if (azione == "telefona") { // la prima volta avviene solo se
											// azione=telefona

					if (verifica_contatto_attivo(pos1)) {
						// The number is read from the database, not from the arrays; ACTION_CALL
						// dials at once and needs the call-phone permission.
						String telefono = "tel:" + scegli_telefono(pos1);
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse(telefono));
						startActivity(intent);
					} else
						chiama_toast4(R.string.contatto_assente_aggiungine_uno, "short");
				}

				if (azione == "elimina") {
					if (verifica_contatto_attivo(pos1)) {
						// Bundled portrait files are kept on clear because they are written only
						// on first run and any cell may select them again; any other picture was
						// made for this cell and is deleted.
						if (imgInDir[pos1].equals("duneitim1.png")
								|| imgInDir[pos1].equals("duneitim2.png")
								|| imgInDir[pos1].equals("duneitim3.png")
								|| imgInDir[pos1].equals("duneitim4.png")
								|| imgInDir[pos1].equals("duneitim5.png")
								|| imgInDir[pos1].equals("duneitim6.png")
								|| imgInDir[pos1].equals("duneitim7.png")
								|| imgInDir[pos1].equals("duneitim8.png")
								|| imgInDir[pos1].equals("duneitim9.png")
								|| imgInDir[pos1].equals("duneitim10.png")
								|| imgInDir[pos1].equals("duneitim11.png")
								|| imgInDir[pos1].equals("duneitim12.png")
								|| imgInDir[pos1].equals("duneitim13.png")
								|| imgInDir[pos1].equals("duneitim14.png")
								|| imgInDir[pos1].equals("duneitim15.png")
								|| imgInDir[pos1].equals("duneitim16.png")
								|| imgInDir[pos1].equals("duneitim17.png")
								|| imgInDir[pos1].equals("duneitim18.png")
								|| imgInDir[pos1].equals("duneitim19.png")
								|| imgInDir[pos1].equals("duneitim20.png")
								|| imgInDir[pos1].equals("duneitim21.png")
								|| imgInDir[pos1].equals("duneitim22.png")
								|| imgInDir[pos1].equals("duneitim23.png")
								|| imgInDir[pos1].equals("duneitim24.png")
								|| imgInDir[pos1].equals("duneitim25.png")
								|| imgInDir[pos1].equals("duneitim26.png")) {

						} else {
							File file = new File(FlashCallPath, imgInDir[pos1]); // file
																					// temporaneo
																					// da
																					// eliminare
							file.delete();
						}
						// Clearing rewrites the row with the same placeholders used on first run,
						// so verifica_contatto_attivo then reports the cell as empty.
						aggiorna_gridview(
								getResources().getString(
										R.string.contatto_assente), "xx",
								"fotomancante.PNG", pos1);
					} else
						chiama_toast5(R.string.qui_nessun_contatto, "short");
					azione = "telefona";
				}

				if (azione == "aggiungi_da_rubrica") { // apro la rubrica con
														// activity for result

					Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

					// Opens a picker over phone-number rows; the chosen row comes back in
					// onActivityResult under request code 1.
					Intent i = new Intent(Intent.ACTION_PICK, uri);

					startActivityForResult(i, 1);

					azione = "telefona";
				}
			}
		});
	}

	/**
	 * Handles request 1 from the phone picker and request 2 from the gallery; both write into cell
	 * pos1, any other result code is ignored, and exceptions are only printed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// IMMAGINE PRESA DALLA RUBRICA

		// check whether the result is ok
		if (requestCode == 1) { // presa dalla rubrica
			if (resultCode == RESULT_OK) {

				try {

					// get the contact details
					String[] projection = new String[] {
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.PHOTO_ID, };

					// query for everything phone
					Cursor c = getContentResolver().query(data.getData(),
							projection, null, null, null);

					// check whether the query returned a result
					if (c.moveToFirst()) {

						// retrieve the phone number
						int colIndex1 = c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

						number = c.getString(colIndex1);

						int colIndex2 = c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

						name = c.getString(colIndex2);

						int colIndex3 = c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);

						photo_id = c.getString(colIndex3);

						// verifica se contatto privo di foto: se NON hai
						// disponibile l'immagine del contatto ti mando ad una
						// schermata dove potrai scegliere una delle immagini
						// che hai nel tuo smartphone
						if (photo_id != null) {

							// se hai disponibile la foto del contatto creo la
							// cartella con quella immagine temporanea poi
							// eliminata

							// get the contact photo and scale
							Bitmap photo = queryContactBitmap(photo_id);

							// creo nome per l'immagine
							photo_id = photo.toString();

							// creo la cartella
							FlashCallPath.mkdirs();
							// With filtering off the scaling samples the nearest pixels without
							// smoothing.
							Bitmap thumbBitmap = Bitmap.createScaledBitmap(
									photo, THUMB_SIZE, THUMB_SIZE, false);
							FileOutputStream oStream = new FileOutputStream(
									(FlashCallPath + "/" + photo_id + ".PNG"));
							thumbBitmap.compress(
									Bitmap.CompressFormat.PNG,
									100, oStream);
							oStream.flush();
							oStream.close();

							// The table stores the file name with its extension, the same form as
							// the bundled portrait names.
							photo_id = photo_id + ".PNG";
							// mi preparo ad aggiornare la gridview
							aggiorna_gridview(name, number, photo_id, pos1);
							// n.b. prendo il pos1 a proposito

						} else {
							// Qui c'è una funzione che passa il
							// testimone ad altre due funzioni. Si sceglie se
							// immagine dalla galleria interna o se scegliere
							// simpatici ritratti di calliteasy

							apri_galleria_ritratti_o_galleria_interna();
						}
					}
					c.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// IMMAGINE PRESA DALLA DIR INTERNA
		if (requestCode == 2) { // presa dalla dir interna
			// Decodes the chosen image in full, saves a THUMB_SIZE square copy named after that
			// bitmap's toString text, and assigns it together with the name and number kept from
			// the earlier picker result.
			if (resultCode == RESULT_OK) {
				try {
					// Do something with the photo based on Uri
					InputStream iStream = getContentResolver()
							.openInputStream(data.getData());
					Bitmap bitmap = BitmapFactory.decodeStream(iStream);
					iStream.close();

					// poi rendilo come thumbnail e salvalo di nuovo in
					// thumbnail nella cartella di flash call e solo dopo
					// aggiorna la gridview

					// creo la cartella
					FlashCallPath.mkdirs();
					Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap,
							THUMB_SIZE, THUMB_SIZE, false);
					FileOutputStream oStream = new FileOutputStream(
							(FlashCallPath + "/" + bitmap.toString() + ".PNG"));
					thumbBitmap.compress(Bitmap.CompressFormat.PNG,
							100, oStream);
					oStream.flush();
					oStream.close();

					String nuovaimmagine = bitmap.toString() + ".PNG";
					// mi preparo ad aggiornare la gridview
					aggiorna_gridview(name, number, nuovaimmagine, pos1); // n.b.
																			// prendo
																			// il
																			// pos1
																			// a
																			// proposito
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Dialog shown when the picked contact has no photo; each Item is drawn with its icon to the
	 * left of its text.
	 */
	public void apri_galleria_ritratti_o_galleria_interna() {

		ListAdapter adapter = new ArrayAdapter<Item>(this,
				android.R.layout.select_dialog_item, android.R.id.text1,
				scelta_immagine_mancante) {

			public View getView(int position, View convertView,
					android.view.ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// put the image on the text view

				TextView tv = v.findViewById(android.R.id.text1);

				tv.setText(scelta_immagine_mancante[position].text);
				tv.setTextSize(16);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						scelta_immagine_mancante[position].icon, 0, 0, 0);

				// add margin between image and text (support various screen
				// densities)
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				// dp5 turns 5 dp into pixels with rounding: density 2.0 gives 10.5, truncated to
				// 10; density 1.5 gives 8.0, so 8.
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}

		};

		new AlertDialog.Builder(this)
				.setTitle(R.string.contatto_privo_di_foto)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {
							chiama_activity_for_result();
							// apre la galleria del cellulare
						} else if (item == 1) {

							apri_gridview_ritratti();

						}
					}
				}).show();
	}

	/**
	 * Loads the photo blob of the Data row whose _ID equals photo_id and decodes it; returns null
	 * when no row matches.
	 */
	private Bitmap queryContactBitmap(String photo_id) {

		Bitmap photo_bitmap = null;
		Cursor photo_cursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
				ContactsContract.Data._ID + "=?", new String[] { photo_id }, null);
		if (photo_cursor.moveToFirst()) {
			byte[] photo_data = photo_cursor.getBlob(photo_cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
			photo_bitmap = BitmapFactory.decodeByteArray(photo_data, 0,
					photo_data.length);
		}
		photo_cursor.close();
		return photo_bitmap;
	}

	/**
	 * Asks for any image that can be opened as a stream, which the openInputStream call in the
	 * request 2 branch relies on.
	 */
	public void chiama_activity_for_result() {
		// richiamare l'activity per result
		Intent image = new Intent();
		image.addCategory(Intent.CATEGORY_OPENABLE);
		image.setAction(Intent.ACTION_GET_CONTENT);
		image.setType("image/*");
		startActivityForResult(image, 2);
	}

	/**
	 * Writes settaggio1 with a synchronous commit, then reads it back so the field holds what was
	 * stored.
	 */
	public void savePreferencesData() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				MY_PREFERENCES, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(SETTAGGIO1, settaggio1);
		editor.commit();
		updatePreferencesData();
	}

	private void updatePreferencesData() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				MY_PREFERENCES, Context.MODE_PRIVATE);
		// With nothing saved yet, as on first run, the mode defaults to "Immagine+testo".
		settaggio1 = sharedPreferences.getString(SETTAGGIO1,
				"Immagine+testo");
	}

	/**
	 * Scans all rows for position + 1 and returns its number; if several match the last one wins,
	 * and "xx" comes back when none matches.
	 */
	public String scegli_telefono(int position) {

		// open db
		String esito = "xx";
		DatabaseHandler db = new DatabaseHandler(this);
		List<Contact> contacts = db.getAllContacts();
		for (Contact cn : contacts) {
			if ((cn.getPosizione() - 1) == position)
				esito = cn.getPhoneNumber();
		}
		db.close();
		return esito;

	}

	/**
	 * True only when a row at position + 1 has a number other than the "xx" placeholder; a cleared
	 * or missing cell gives false.
	 */
	public boolean verifica_contatto_attivo(int position) {

		// open db
		boolean esito = false;
		DatabaseHandler db = new DatabaseHandler(this);
		List<Contact> contacts = db.getAllContacts();
		for (Contact cn : contacts) {
			if ((cn.getPosizione() - 1) == position
					&& !cn.getPhoneNumber().equals("xx"))
				esito = true;
		}
		db.close();

		return esito;
	}

	/**
	 * Rewrites the row for the cell, then updates the arrays and rebinds the grid. If no row has
	 * position + 1 the table is left as it was while the arrays and screen still change.
	 */
	public void aggiorna_gridview(String newname, String newtel,
			String newimage, int position) {

		// refresh database
		DatabaseHandler db = new DatabaseHandler(this);
		List<Contact> contacts = db.getAllContacts();

		for (Contact cn : contacts) {

			if (( cn.getPosizione()) == (position + 1)){
				// Passes position + 1 as both the row id and the stored position; the boolean
				// result of the update is not acted on.
				if (db.updateContact(new Contact((position + 1), newname,
												 newtel,newimage,(position + 1)))) {
				}
			}
		}
		db.close();

		// refresh the gridview
		imgInDir[position] = newimage;
		arrtext[position] = newname;
		// A new adapter is built from the updated arrays and the current display mode so the grid
		// redraws.
		gridView.setAdapter(new ImageAdaptedInGrid(this, imgInDir, arrtext,
				settaggio1));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Shows a top-aligned toast inflated from custom_toast with the given string resource; any
	 * lunghezza other than "short" gives the long duration.
	 */
	public void chiama_toast3(int frase, String lunghezza) {
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.custom_toast,
				findViewById(R.id.toast_layout));
		TextView txtMsg = view.findViewById(R.id.toast_text_1);
		txtMsg.setText(frase);

		Toast mToast = new Toast(getBaseContext());
		mToast.setGravity(Gravity.TOP, 0, 0); // gravity is top
		if (lunghezza == "short")
			mToast.setDuration(Toast.LENGTH_SHORT);
		else
			mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(view);
		mToast.show();

	}
	
	/**
	 * Same as chiama_toast3 but inflated from the layout for an empty cell; shown when a tap in
	 * call mode hits a cell without a contact.
	 */
	public void chiama_toast4(int frase, String lunghezza) {
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.custom_toast_contatto_assente,
				findViewById(R.id.toast_layout_ass));
		TextView txtMsg = view.findViewById(R.id.toast_text_1);
		txtMsg.setText(frase);

		Toast mToast = new Toast(getBaseContext());
		mToast.setGravity(Gravity.TOP, 0, 0); // gravity is top
		if (lunghezza == "short")
			mToast.setDuration(Toast.LENGTH_SHORT);
		else
			mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(view);
		mToast.show();

	}
	
	/**
	 * Same as chiama_toast3 with the warning layout; shown when clearing a cell that is already
	 * empty.
	 */
	public void chiama_toast5(int frase, String lunghezza) {
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.custom_toast_warning,
				findViewById(R.id.toast_layout_war));
		TextView txtMsg = view.findViewById(R.id.toast_text_1);
		txtMsg.setText(frase);

		Toast mToast = new Toast(getBaseContext());
		mToast.setGravity(Gravity.TOP, 0, 0); // gravity is top
		if (lunghezza == "short")
			mToast.setDuration(Toast.LENGTH_SHORT);
		else
			mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(view);
		mToast.show();

	}
	
	/**
	 * Only sets azione for the next grid tap and shows a hint; the add or remove itself happens on
	 * that tap in the handler built by setta_gridview.
	 */
	public void alert_dialog_radio_gestionecontatti() {

		ListAdapter adapter = new ArrayAdapter<Item>(this,
				android.R.layout.select_dialog_item, android.R.id.text1,
				elenco_GestioneContatti) {

			public View getView(int position, View convertView,
					android.view.ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// put the image on the text view

				TextView tv = v.findViewById(android.R.id.text1);

				tv.setText(elenco_GestioneContatti[position].text);
				tv.setTextSize(16);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						elenco_GestioneContatti[position].icon, 0, 0, 0);

				// add margin between image and text (support various screen
				// densities)
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}

		};

		new AlertDialog.Builder(this).setTitle(R.string.desidero)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {
							azione = "aggiungi_da_rubrica";
							chiama_toast3(R.string.seleziona_casella_aggiunta_contatto,
									"short");

						}

						else if (item == 1) {

							azione = "elimina";
							chiama_toast3(
									R.string.seleziona_casella_rimozione_contatto,
									"short");

						}

					}
				}).show();
	}

	/**
	 * Each choice rebuilds the main grid in the chosen mode and saves that mode for the next
	 * start.
	 */
	public void alert_dialog_radio_impostazionigrafiche2() {

		ListAdapter adapter = new ArrayAdapter<Item>(this,
				android.R.layout.select_dialog_item, android.R.id.text1,
				elenco_ImpostazioniGrafiche) {

			public View getView(int position, View convertView,
					android.view.ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// put the image on the text view

				TextView tv = v.findViewById(android.R.id.text1);

				tv.setText(elenco_ImpostazioniGrafiche[position].text);
				tv.setTextSize(16);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						elenco_ImpostazioniGrafiche[position].icon, 0, 0, 0);

				// add margin between image and text (support various screen
				// densities)
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}

		};

		new AlertDialog.Builder(this)
				.setTitle(R.string.desidero_visualizzare_contatti)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {
							setta_gridview("Immagine+testo");
						}

						else if (item == 1) {
							setta_gridview("Solo immagine");
						}

					}
				}).show();

	}

	/**
	 * Opened by the image button; its entries chain to the same two dialogs that the options menu
	 * reaches.
	 */
	public void alert_menu() {

		ListAdapter adapter = new ArrayAdapter<Item>(this,
				android.R.layout.select_dialog_item, android.R.id.text1,
				elenco_menu) {

			public View getView(int position, View convertView,
					android.view.ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// put the image on the text view

				TextView tv = v.findViewById(android.R.id.text1);

				tv.setText(elenco_menu[position].text);
				tv.setTextSize(16);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						elenco_menu[position].icon, 0, 0, 0);

				// add margin between image and text (support various screen
				// densities)
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}

		};

		new AlertDialog.Builder(this).setTitle("")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {
							alert_dialog_radio_gestionecontatti();
						}

						else if (item == 1) {
							alert_dialog_radio_impostazionigrafiche2();
						}

					}
				}).show();

	}

	/**
	 * Menu items route to the contact-management and display dialogs; other ids go to the
	 * superclass, whose answer is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean risultato = true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.gestione_contatti:
			alert_dialog_radio_gestionecontatti();
			break;
		case R.id.impostazioni_grafiche:
			alert_dialog_radio_impostazionigrafiche2();
			break;
		default:
			risultato = super.onOptionsItemSelected(item);
		}

		return risultato;
	}

}
