// Stand-in for a device camera's picture: Robolectric's ShadowCamera hands takePicture's JPEG
// callback an empty array; this one hands it a real JPEG of the parameters' picture size. As
// Android's does, setParameters refuses a new picture size the camera does not list.
package device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        if (!parameters.getPictureSize().equals(camera.getParameters().getPictureSize())
                && !parameters.getSupportedPictureSizes().contains(parameters.getPictureSize())) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
