// Stand-in for EasyImage: what EasyImage.handleActivityResult reports back.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {
	public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source);

	public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source);

	public abstract void onCanceled(EasyImage.ImageSource source);
}
