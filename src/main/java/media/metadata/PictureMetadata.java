/*
 * Parses a picture entry from a byte reader into an immutable value and passes its image bytes and
 * picture type to a metadata builder. Equality and hashing cover every field, comparing the image
 * bytes by content.
 */
package media.metadata;

import media.MetadataBuilder;
import media.MetadataEntry;
import media.MimeTypeUtil;

import mediautil.ByteReader;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PictureMetadata implements MetadataEntry {
    /**
     * Fields are read in a fixed order. Each string and the image bytes are preceded by their own
     * length, so the reader must be positioned at the start of the entry.
     */
    public static PictureMetadata read(ByteReader data) {
        int pictureType = data.readInt();
        // The MIME type is read as ASCII and normalised, while the description is read as UTF-8.
        String mimeType = MimeTypeUtil.normalize(data.readString(data.readInt(), StandardCharsets.US_ASCII));
        String description = data.readString(data.readInt(), StandardCharsets.UTF_8);
        int width = data.readInt();
        int height = data.readInt();
        int depth = data.readInt();
        int colorCount = data.readInt();
        byte[] pictureData = new byte[data.readInt()];
        data.readBytes(pictureData, 0, pictureData.length);
        return new PictureMetadata(pictureType, mimeType, description, width, height, depth, colorCount, pictureData);
    }

    @Override
    public final void populate(MetadataBuilder builder) {
        // Only the image bytes and picture type are passed on; the other fields affect only
        // equality and toString.
        builder.setArtworkData(this.pictureData, this.pictureType);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && PictureMetadata.class == obj.getClass()) {
            PictureMetadata pictureMetadata = (PictureMetadata) obj;
            // Arrays.equals compares the image bytes by content rather than by array identity.
            return this.pictureType == pictureMetadata.pictureType && this.mimeType.equals(pictureMetadata.mimeType) && this.description.equals(pictureMetadata.description) && this.width == pictureMetadata.width && this.height == pictureMetadata.height && this.depth == pictureMetadata.depth && this.colorCount == pictureMetadata.colorCount && Arrays.equals(this.pictureData, pictureMetadata.pictureData);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Builds the usual multiply-by-31 chain over the same fields that equals compares,
        // starting from 527 plus pictureType, so equal objects get equal hashes.
        return Arrays.hashCode(this.pictureData) + ((((((((((this.description.hashCode() + ((this.mimeType.hashCode() + ((527 + this.pictureType) * 31)) * 31)) * 31) + this.width) * 31) + this.height) * 31) + this.depth) * 31) + this.colorCount) * 31);
    }

    @Override
    public final String toString() {
        // The image bytes and dimensions are left out of the text.
        return "Picture: mimeType=" + this.mimeType + ", description=" + this.description;
    }
    public PictureMetadata(int pictureType, String mimeType, String description, int width, int height, int depth, int colorCount, byte[] pictureData) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colorCount = colorCount;
        // The given array is stored as is, so later changes to it would show through this object.
        this.pictureData = pictureData;
    }

    public final int pictureType;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final int depth;
    public final int colorCount;
    public final byte[] pictureData;

}
