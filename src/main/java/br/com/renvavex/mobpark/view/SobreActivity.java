package br.com.renvavex.mobpark.view;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.ConstantesApp;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.component.TextViewGothamBook;

import java.util.Calendar;
import java.util.List;

public class SobreActivity extends ActionBarActivity implements View.OnClickListener {

	// ********** TextView ********** //
	private TextViewGothamBook textViewCopyright;
	private TextViewGothamBook textViewVersionNumber;

	// ********** Calendar ********** //
	private Calendar calendar;

	// ********** Button Opções ********** //
	private Button buttonEnviaComentario;
	private Button buttonTermoUso;
	private Button buttonHomePage;
	private Button buttonTelefone;

	@Override
	public void onStart() {
		super.onStart();
		AppSession.getEasyTrackerAnalytics().activityStart(this); // Google Analytics
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sobre);

		Util.setActionBar(this, getSupportActionBar(), getString(R.string.title_activity_sobre));

		// ********** Button Opções ********** //
		buttonEnviaComentario = (Button) findViewById(R.id.buttonEnviaComentario);
		buttonTermoUso = (Button) findViewById(R.id.buttonTermoUso);
		buttonHomePage = (Button) findViewById(R.id.buttonHomePage);
		buttonTelefone = (Button) findViewById(R.id.buttonTelefoneContato);

		// ********** TextView ********** //
		textViewCopyright = (TextViewGothamBook) findViewById(R.id.textViewCopyright);
		textViewVersionNumber = (TextViewGothamBook) findViewById(R.id.textview_version);

		// The version text is the appversion label followed by ConstantesApp.versionName.
		textViewVersionNumber.setText(getResources().getString(R.string.appversion) + " " + ConstantesApp.versionName);

		calendar = Calendar.getInstance();
		// The year comes from the device clock each time the screen is created.
		int year = calendar.get(Calendar.YEAR);

		String copyright = String.format("@ %d parkapp.example", year);
		textViewCopyright.setText(copyright);

		// ********** Listeners ********** //
		buttonEnviaComentario.setOnClickListener(this);
		buttonTermoUso.setOnClickListener(this);
		buttonHomePage.setOnClickListener(this);
		buttonTelefone.setOnClickListener(this);

	}

	public void call() {
		// The number dialled is the button's own label, so that text must be in a form the tel:
		// scheme accepts; ACTION_CALL places the call directly and needs the call-phone
		// permission.
		String tel = "tel:" + buttonTelefone.getText().toString();
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse(tel));
		startActivity(callIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		// Every item is reported as handled, and home closes the screen.
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buttonEnviaComentario:

			// Only apps whose package name or activity name contains the fixed substrings below
			// are used; the first match is targeted by package with the recipient from
			// textview_7_sobre, and if none matches the click does nothing.
			Intent it = new Intent(android.content.Intent.ACTION_SEND);
			it.setType("text/html");

			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(it, 0);
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					if (info.activityInfo.packageName.toLowerCase().contains("email") || info.activityInfo.name.toLowerCase().contains("gmail")) {

						it.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.textview_7_sobre) });
						it.putExtra(Intent.EXTRA_TEXT, "");
						it.setPackage(info.activityInfo.packageName);
						startActivity(Intent.createChooser(it, getResources().getString(R.string.app_name)));
						break;
					}
				}
			}

			break;

		case R.id.buttonTermoUso:
			Intent intent = new Intent(SobreActivity.this, TermosDeUsoActivity.class);
			startActivity(intent);
			break;

		case R.id.buttonTelefoneContato:
			call();
			break;

		case R.id.buttonHomePage:
			// The home page address comes from textview_6_sobre with the http scheme prefixed.
			String url = "http://" + getString(R.string.textview_6_sobre);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			startActivity(browserIntent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppSession.getEasyTrackerAnalytics().activityStop(this); // Google Analytics
	}
}
