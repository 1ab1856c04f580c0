/*
 * Describes one video by its path, image path, width, height and a time value; it is filled
 * through setters and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order and types, because the Parcel holds values
 * only and no names. CREATOR links the two for the framework.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    private String videoPath;

    private String videoImgPath;

    private int videoWidth;

    private int videoHeight;

    private long videoTime;

    /**
     * Leaves both paths null and the numbers at zero until the setters run.
     */
    public VideoInfo(){
    }
    public int getVideoHeight(){
        return videoHeight;
    }

    public String getVideoImgPath(){
        return videoImgPath;
    }

    public String getVideoPath(){
        return videoPath;
    }

    public long getVideoTime(){
        return videoTime;
    }

    public int getVideoWidth(){
        return videoWidth;
    }

    public void setVideoHeight(int videoHeight){
        this.videoHeight =  videoHeight;
    }

    public void setVideoImgPath(String videoImgPath){
        this.videoImgPath =  videoImgPath;
    }

    public void setVideoPath(String videoPath){
        this.videoPath =  videoPath;
    }

    public void setVideoTime(long videoTime){
        this.videoTime =  videoTime;
    }

    public void setVideoWidth(int videoWidth){
        this.videoWidth =  videoWidth;
    }


    @Override
    public int describeContents() {
        // Zero declares no file descriptors in the flattened form.
        return 0;
    }

    /**
     * Write object data
     *
     *
     @param dest Parcel
     *
     @param flags flag
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(videoImgPath);
        // Width and height are written as ints and the time as a long; reading them back as other
        // types would misalign every later value.
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeLong(videoTime);
    }

    /**
     * Define the parcelable object
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            // Framework entry point on the receiving side; it delegates to the Parcel constructor.
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * Read object data
     *
     *
     @param in Parcel
     */
    public VideoInfo(Parcel in) {
        videoPath = in.readString();
        videoImgPath = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        videoTime = in.readLong();
    }

}
