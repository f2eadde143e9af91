/*
 * Collects artwork bytes and a picture type for metadata.
 */
package media;

public final class MetadataBuilder {
    public byte[] artworkData;
    public int artworkDataType;

    public void setArtworkData(byte[] data, int pictureType) {
        // Stores a copy, so later edits to the caller's array do not leak in; a null data array
        // throws.
        this.artworkData = data.clone();
        this.artworkDataType = pictureType;
    }
}
