/*
 * Request codes telling gallery, camera and chooser results apart; interface fields are implicitly
 * constants.
 */
package pl.aprilapps.easyphotopicker;

public interface EasyImageConfig {
    public int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    public int REQ_TAKE_PICTURE = 7459;
    public int REQ_SOURCE_CHOOSER = 7460;
}
