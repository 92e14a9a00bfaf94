// Stand-in for EasyImage: starts the camera or the gallery picker and hands the image back as a file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class EasyImage implements EasyImageConfig {

	public enum ImageSource {
		GALLERY, CAMERA
	}

	private static File cameraFile;

	public static void openCamera(Activity activity) {
		cameraFile = new File(activity.getExternalCacheDir(), UUID.randomUUID() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
	}

	public static void openGalleryPicker(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
	}

	/** Other request codes are not EasyImage's and are left alone. */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
		ImageSource source;
		if (requestCode == REQ_TAKE_PICTURE)
			source = ImageSource.CAMERA;
		else if (requestCode == REQ_PICK_PICTURE_FROM_GALLERY)
			source = ImageSource.GALLERY;
		else
			return;
		if (resultCode != Activity.RESULT_OK) {
			callback.onCanceled(source);
		} else if (source == ImageSource.CAMERA) {
			callback.onImagePicked(cameraFile, source);
		} else {
			try {
				// The picked content is copied to a file of our own.
				File file = new File(activity.getCacheDir(), UUID.randomUUID() + ".jpg");
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
				in.close();
				out.close();
				callback.onImagePicked(file, source);
			} catch (Exception e) {
				callback.onImagePickerError(e, source);
			}
		}
	}
}
