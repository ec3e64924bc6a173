/*
 * Holds start and end point strings derived from one comma-separated range.
 */
package fi.welvofen.android.ekirja.readium.model;

public class SimpleCfi {
    private String mStartPoint = null;
    private String mEndPoint = null;

    public String getStartPoint() {
        return mStartPoint;
    }

    public void setStartPoint(String startPoint) {
        this.mStartPoint = startPoint;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(String endPoint) {
        this.mEndPoint = endPoint;
    }

    public static SimpleCfi newInstance(String cfi) {
        // The first part is a shared prefix: "p,s,e" gives start "ps" and end "pe"; fewer than
        // three parts throws ArrayIndexOutOfBoundsException and extra parts are ignored.
        String[] points = cfi.split("\\,");
        SimpleCfi result = new SimpleCfi();
        result.setStartPoint(points[0] + points[1]);
        result.setEndPoint(points[0] + points[2]);
        return result;
    }
}
