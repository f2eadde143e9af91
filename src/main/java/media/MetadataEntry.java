/*
 * Entry that writes its own data into a MetadataBuilder through populate.
 */
package media;

public interface MetadataEntry {
    void populate(MetadataBuilder builder);
}
