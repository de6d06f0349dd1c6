/*
 * Converts face landmarks from image pixel coordinates into normalized points with a bottom-left
 * origin, and writes them as plain text. CreateFromFaceVectors takes the eyes and mouth from
 * FaceVectors and estimates mouth corners, ears, chin and head top from their spacing. writeFile
 * then prints a count line followed by one "x y" line per point. The sine and cosine terms rotate
 * about the eye midpoint by a zero angle, so they leave points unchanged.
 */
package ly.appt.blazar;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import ly.appt.model.FaceVectors;

class FaceVectorsFile{
    protected PointF leftEye;
    protected PointF rightEye;
    protected PointF mouthCenter;
    protected PointF mouthLeft;
    protected PointF mouthRight;
    protected PointF leftEar;
    protected PointF rightEar;
    protected PointF chin;
    protected PointF headTop;
    protected PointF eyebrowCenter;
    protected PointF mustache;

    FaceVectorsFile(
        PointF leftEye,
        PointF rightEye,
        PointF mouthCenter,
        PointF mouthLeft,
        PointF mouthRight,
        PointF leftEar,
        PointF rightEar,
        PointF chin,
        PointF headTop,
        PointF eyebrowCenter,
        PointF mustache
       ){
    	this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.mouthCenter = mouthCenter;
        this.mouthLeft = mouthLeft;
        this.mouthRight = mouthRight;
        this.leftEar = leftEar;
        this.rightEar = rightEar;
        this.chin = chin;
        this.headTop = headTop;
        this.eyebrowCenter = eyebrowCenter;
        this.mustache = mustache;
    }

    /**
     * Both axes are divided by len, and y is flipped; with len 100, pixel (20, 30) becomes (0.2,
     * 0.7). Because x is also divided by the image height, x can exceed 1 on images wider than
     * they are tall.
     */
    public static PointF moveOriginToBottomLeftAndNormalize(Point src, float len){
        return new PointF(src.x/len, (len - src.y) / len);
    }
    
    /**
     * Rotates (x, y) about (cx, cy) by the angle with the given cosine and sine; with cost 1 and
     * sint 0 the point is returned unchanged.
     */
    public static PointF rotate(float x, float y, float cost,float sint, float cx, float cy){
    	return new PointF((x - cx) * cost + cx - (y - cy) * sint 
    									,(x - cx) * sint + cy + (y - cy) * cost);
    }
    /**
     * src.leftEye, src.rightEye and src.mouth are dereferenced, so they must be non-null. An
     * imageHeight of zero makes the normalized coordinates infinite or NaN.
     */
    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors src, int imageHeight) {
    	
    	
    	PointF leftEye = moveOriginToBottomLeftAndNormalize( src.leftEye, imageHeight);
    	PointF rightEye = moveOriginToBottomLeftAndNormalize( src.rightEye, imageHeight);
    	PointF mouthCenter = moveOriginToBottomLeftAndNormalize( src.mouth, imageHeight);
    	
    	float cx = 0.5f * (leftEye.x+ rightEye.x);
    	float cy = 0.5f * (leftEye.y+ rightEye.y);
    	// Face rotation is not applied; the angle is fixed at zero
    	float rad = 0.0f;
    	float rad_sin = (float) Math.sin(-rad);
    	float rad_cost = (float) Math.cos(-rad);
    	
    	
    	float _leftEye_x = (leftEye.x - cx) * rad_cost + cx - (leftEye.y - cy) * rad_sin;
    	float _leftEye_y = (leftEye.x - cx) * rad_sin + cy + (leftEye.y - cy) * rad_cost;
    	
    	float _rightEye_x = (rightEye.x - cx) * rad_cost + cx - (rightEye.y - cy) * rad_sin;
    	float _rightEye_y = (rightEye.x - cx) * rad_sin + cy + (rightEye.y - cy) * rad_cost;    	
    	
    
    	float _mouthCenter_x = (mouthCenter.x - cx) * rad_cost + cx - (mouthCenter.y - cy) * rad_sin ;
    	float _mouthCenter_y = (mouthCenter.x - cx) * rad_sin + cy + (mouthCenter.y - cy) * rad_cost;    
    	
    	// Mouth corners sit on the mouth line, 0.7 of the horizontal mouth-to-eye offset out from
    	// the center; with mouth x 0.5 and left eye x 0.4, the left corner x is 0.43.
    	float _mouthLeft_x = (float) (_mouthCenter_x - (_mouthCenter_x - _leftEye_x) * 0.7);
    	float _mouthLeft_y = _mouthCenter_y;    	
    	
    	float _mouthRight_x = (float) (_mouthCenter_x +(_rightEye_x -  _mouthCenter_x) * 0.7);
    	float _mouthRight_y = _mouthCenter_y;  
    	
    	// The estimated ears lie 1.2 times the mouth-to-eye x offset beyond each eye, at eye
    	// height; with left eye x 0.4 and mouth x 0.5, this gives 0.28.
    	float _leftEar_x = _leftEye_x - (_mouthCenter_x - _leftEye_x)*  (1.2f);
    	float _leftEar_y = _leftEye_y;  
    	
    	float _rightEar_x = _rightEye_x +(_rightEye_x -  _mouthCenter_x) * (1.2f);
    	float _rightEar_y = _rightEye_y;    	
    	
    	float _chin_x = _mouthCenter_x;
    	// The chin lies below the mouth center by the mouth width; corners at 0.43 and 0.57 put it
    	// 0.14 lower.
    	float _chin_y = _mouthCenter_y - (_mouthRight_x - _mouthLeft_x);
    	
    	float _headTop_x = 0.5f * (_leftEye_x + _rightEye_x);
    	float _headTop_y = 0.5f * (_leftEye_y + _rightEye_y);
    	// The head top mirrors the chin about the eye midpoint, so it is as far above the eyes as
    	// the chin is below them.
    	_headTop_y = _headTop_y + (_headTop_y - _chin_y );
    	
    	
        PointF _mouthLeft_rotate = rotate(_mouthLeft_x,_mouthLeft_y,rad_cost,-rad_sin,cx,cy);
        PointF _mouthRight_rotate = rotate(_mouthRight_x,_mouthRight_y,rad_cost,-rad_sin,cx,cy);
        PointF _chin_rotate = rotate(_chin_x,_chin_y,rad_cost,-rad_sin,cx,cy);
        PointF _headTop_rotate = rotate(_headTop_x,_headTop_y,rad_cost,-rad_sin,cx,cy);

        PointF _leftEar_rotate;
        PointF _rightEar_rotate;
        // Ear points from the detector replace the estimates only when both are present.
        if (src.leftEar != null & src.rightEar != null )
        {
        	 _leftEar_rotate = moveOriginToBottomLeftAndNormalize( src.leftEar, imageHeight);
             _rightEar_rotate = moveOriginToBottomLeftAndNormalize( src.rightEar, imageHeight);
        }else{
            _leftEar_rotate = rotate(_leftEar_x,_leftEar_y,rad_cost,-rad_sin,cx,cy);
            _rightEar_rotate = rotate(_rightEar_x,_rightEar_y,rad_cost,-rad_sin,cx,cy);
        }
    	
    	
    	// The eyebrow point is simply the eye midpoint, and the mustache stays at (0, 0).
    	PointF eyebrowCenter = new PointF(0.5f * (leftEye.x+ rightEye.x), 0.5f * (leftEye.y+ rightEye.y));
    	PointF mustache =  new PointF();

        return new FaceVectorsFile(leftEye,
                rightEye,
                mouthCenter,
                _mouthLeft_rotate,
                _mouthRight_rotate,
                _leftEar_rotate,
                _rightEar_rotate,
                _chin_rotate,
                _headTop_rotate,
                eyebrowCenter,
                mustache);

    }

    protected void writePoint(PointF point, PrintStream ws){
    	ws.print(point.x);
        ws.print(" ");
        ws.print(point.y);
        ws.println();
    }


    public void writeFile(String path) {
        File file = new File(path);
        if(file.exists())
            file.delete();

        PrintStream ps = null;
        try{
            FileOutputStream fOut = new FileOutputStream(file);
            ps = new PrintStream(fOut);

            // The header 10 counts the point lines written below, in this fixed order; the
            // mustache field is not written.
            ps.print(10);
            ps.println();
            writePoint(leftEye,ps);
            writePoint(rightEye,ps);
            writePoint(mouthCenter,ps);
            writePoint(mouthLeft,ps);
            writePoint(mouthRight,ps);
            writePoint(leftEar,ps);
            writePoint(rightEar,ps);
            writePoint(chin,ps);
            writePoint(headTop,ps);
            writePoint(eyebrowCenter,ps);

        } catch(Exception e){
            // Write errors are only printed, so the method returns normally even when the file is
            // missing or incomplete.
            e.printStackTrace();
        } finally {
            if(ps != null)
                ps.close();
        }
    }
}
