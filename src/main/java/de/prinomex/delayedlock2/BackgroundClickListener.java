package de.prinomex.delayedlock2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

class BackgroundClickListener implements View.OnClickListener {

	final Fragment_Simple host;

	BackgroundClickListener(final Fragment_Simple h) {
		host = h;
	}

	@Override
	public void onClick(final View v) {
		final Uri tmpImageUri = Shortcut.createTempImageUri(Main.prefs, host, false);
		if (tmpImageUri == null) {
			Toast.makeText(host,
					"Could not access external storage! Make sure your device is not connected to a computer!",
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT)
				.putExtra("crop", "true").putExtra("return-data", false).putExtra("scale", true)
				.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri)
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		host.startActivityForResult(Intent.createChooser(intent, "Select a background"), 3);
	}
}
