/*
 * Holds pixel positions for two eyes, a mouth and, optionally, two ears. It scales these positions
 * in place between image sizes and serializes them as ten ints in a fixed order: left eye, left
 * ear, right eye, right ear, mouth. The fields are transient because writeExternal and
 * readExternal do all the serializing. The public no-argument constructor is what Externalizable
 * uses to recreate the object before readExternal fills it in.
 */
package ly.appt.model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable {
    public transient Point leftEye;
    public transient Point rightEye;
    public transient Point mouth;
    public transient Point leftEar;
    public transient Point rightEar;

    /** Ears left unset are written as this point and read back as null. */
    private static final Point NO_EAR = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /** For reading the serialized form. */
    public FaceVectors() {
    }

    public FaceVectors(Point leftEye, Point rightEye, Point mouth) {
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.mouth = mouth;
    }

    public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
        this.leftEye = leftEye;
        this.leftEar = leftEar;
        this.rightEye = rightEye;
        this.rightEar = rightEar;
        this.mouth = mouth;
    }

    /**
     * Eyes and mouth are scaled only when all three are set, and ears only when both are set. A
     * partial group is left unchanged. Example: scale(400, 200) turns (120, 80) into (60, 40).
     */
    public void scale(int scaleFrom, int scaleTo) {
        if (leftEye != null && rightEye != null && mouth != null) {
            scale(leftEye, scaleFrom, scaleTo);
            scale(rightEye, scaleFrom, scaleTo);
            scale(mouth, scaleFrom, scaleTo);
        }
        if(leftEar != null && rightEar != null) {
            scale(leftEar, scaleFrom,scaleTo);
            scale(rightEar, scaleFrom,scaleTo);
        }
    }

    private void scale(Point point, int scaleFrom, int scaleTo) {
        // The multiply happens before the divide, and int division truncates: 3 * 2 / 4 gives 1. A
        // scaleFrom of zero throws ArithmeticException.
        int x = point.x * scaleTo / scaleFrom;
        int y = point.y * scaleTo / scaleFrom;
        point.x = x;
        point.y = y;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads must follow the order writeExternal uses, and each Point is read x first, then y.
        leftEye = new Point(in.readInt(), in.readInt());
        leftEar = ear(new Point(in.readInt(), in.readInt()));
        rightEye = new Point(in.readInt(), in.readInt());
        rightEar = ear(new Point(in.readInt(), in.readInt()));
        mouth = new Point(in.readInt(), in.readInt());
    }

    private static Point ear(Point point) {
        // Only the exact marker pair maps back to null, so a real ear stored at that position
        // would also come back as null.
        return NO_EAR.equals(point) ? null : point;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Eyes and mouth must be non-null here or a NullPointerException is thrown.
        Point leftEar = this.leftEar != null ? this.leftEar : NO_EAR;
        Point rightEar = this.rightEar != null ? this.rightEar : NO_EAR;
        out.writeInt(leftEye.x);
        out.writeInt(leftEye.y);
        out.writeInt(leftEar.x);
        out.writeInt(leftEar.y);
        out.writeInt(rightEye.x);
        out.writeInt(rightEye.y);
        out.writeInt(rightEar.x);
        out.writeInt(rightEar.y);
        out.writeInt(mouth.x);
        out.writeInt(mouth.y);

    }
}
