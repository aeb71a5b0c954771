package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one sheet's validations together with their header. A section is built from a read header,
 * for a new sheet, or as a copy of another section.
 */
public class ValidationSection {

    /**
     * The validations for this sheet
     */
    public ArrayList validations;
    /**
     * The validation header record
     */
    public ProtoBlock validationHeader;
    /**
     * The field specification
     */
    public NameRangeSource fieldSpec;
    /**
     * The record format
     */
    public ExternalSheetResolver recordFormat;
    /**
     * The index of the sheet
     */
    public int sheetIndex;
    /**
     * The parser handed to copied validations
     */
    public DataItem parser;
    /**
     * The logger
     */
    public static AbstractLogFacade logger = AbstractLogFacade.getLogger(ValidationSection.class);
    /**
     * Whether this section was copied from another one
     */
    public boolean fromCopy;

    /**
     * Constructs this section from a validation header record
     *
     * @param dvr The source validation record
     */
    public ValidationSection(ProtoBlock dvr) {
        validationHeader = dvr;
        // The header's frame count only sizes the list up front; it does not limit how many
        // entries are added.
        validations = new ArrayList(validationHeader.getFrameCount());

        fromCopy = false;
    }

    /**
     * Adds a data validation to this sheet
     *
     * @param o the data validation object
     */
    public void addValidation(EncodedImage o) {
        validations.add(o);

        o.visit(this);

        // Only copied sections notify the header when an entry is added.
        if (fromCopy) {
            Checks.ensure(validationHeader != null);
            validationHeader.startDecoding();
        }
    }

    /**
     * Creates a data validations to be added to a new sheet
     *
     * @param sheetno The number index of the sheet the validations will
     *                be added to
     * @param ers     the record format object
     * @param fs      the field specification object
     * @param ep      the parser object
     */
    public ValidationSection(int sheetno, ExternalSheetResolver ers, NameRangeSource fs, DataItem ep) {
        fieldSpec = fs;
        recordFormat = ers;
        parser = ep;
        validations = new ArrayList();
        validationHeader = null;

        sheetIndex = sheetno;

        fromCopy = false;
    }

    /**
     * Accessor for the validation header record
     *
     * @return The validation header record
     */
    public ProtoBlock getHeader() {
        return validationHeader;
    }

    /**
     * Accessor for the validation objects
     *
     * @return The list of validations for this sheet
     */
    public EncodedImage[] getValidations() {
        // With a zero-length array, toArray allocates a correctly typed array sized to the list.
        EncodedImage[] dv = new EncodedImage[0];

        return (EncodedImage[]) validations.toArray(dv);
    }

    /**
     * Writes out all the data validations for this sheet
     *
     * @param od the output to write to
     * @throws IOException
     */
    public void write(OutputSink od) throws IOException {
        // A list longer than 65533 entries is replaced by its first 65532; for example, 70000
        // entries become 65532, and later calls see the shorter list.
        if (validations.size() > 65533) {
            logger.error("Maximum number of data validations exceeded - truncating...");

            ArrayList nv = new ArrayList(validations.subList(0, 65532));
            validations = nv;

            Checks.ensure((validations.size() <= 65533));
        }

        // Create the header if this is a newly created sheet
        if (validationHeader == null) {
            RecordHeader rh = new RecordHeader(sheetIndex, validations.size());
            validationHeader = new ProtoBlock(rh);
        }

        // Nothing is written unless the header reports something to write
        if (validationHeader.hasRemaining()) {
            od.write(validationHeader);

            Iterator i = validations.iterator();
            EncodedImage dv = null;

            while (i.hasNext()) {
                dv = (EncodedImage) i.next();
                od.write(dv);
            }
        }
    }

    /**
     * Copy constructor that copies the validations of another section
     *
     * @param vs  the source data validations
     * @param ers the record format that this sheet is being copied to
     * @param fs  the field specification object
     * @param ep  the parser that is the target
     */
    public ValidationSection(ValidationSection vs, ExternalSheetResolver ers, NameRangeSource fs, DataItem ep) {
        fieldSpec = fs;
        recordFormat = ers;
        parser = ep;
        fromCopy = true;

        // The copy wraps each validation with this section's format, field specification and
        // parser instead of the source section's.
        validationHeader = new ProtoBlock(vs.getHeader());
        validations = new ArrayList();

        EncodedImage[] dv = vs.getValidations();

        for (int i = 0; i < dv.length; i++) {
            EncodedImage nodv = new EncodedImage(dv[i], recordFormat, fieldSpec, parser);

            validations.add(nodv);
        }


    }

    /**
     * Removes the first validation matching the given column and row
     *
     * @param col the column in question
     * @param row the row in question
     */
    public void removeValidation(int col, int row) {
        boolean removed = false;

        Iterator i = validations.iterator();
        EncodedImage record = null;

        // The loop stops at the first match, so at most one entry is removed per call.
        while (i.hasNext() && !removed) {
            record = (EncodedImage) i.next();

            if (record.getWidth() == col &&
                    record.getPixelCount() == col &&
                    record.getHeight() == row &&
                    record.getByteCount() == row) {
                i.remove();
                removed = true;
            }
        }

        if (removed && validationHeader != null) {
            // The header is notified only when an entry was actually removed.
            validationHeader.stopDecoding();
        }
    }

    /**
     * Accessor for the index of the sheet
     *
     * @return The index of the sheet
     */
    public int getSheetIndex() {
        return sheetIndex;
    }
}
