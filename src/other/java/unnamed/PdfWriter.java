/*
 * Holds a serialized document and its parsed command tree, and collects records to write. In WRITE
 * state, writeTo builds a fresh trailer from the collected records. In READ state, the first
 * writeObject switches to READ_WRITE and takes the numbering base from the parsed resource
 * dictionary. Shared records are matched by key, so repeats reuse the first one's ids and increase
 * its reference count. getResources parses the contents lazily, so parsing happens only on the
 * first call that needs the tree.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PdfWriter implements PdfObjectWriter
{
    public boolean initialized;
    /**
     * Count of resources numbered so far; each new shared record gets this value plus one as its
     * resource id.
     */
    public int lastObjectId;
    public int objectCount;
    /**
     * Gap between the second number pair in the parsed contents and the resource count, kept so
     * READ_WRITE output can keep the same offset.
     */
    public int offsetDelta;
    /**
     * maxObjectId and maxStreamLength start at 1 and 1024, are raised by added or copied records
     * and go up by one for every newly numbered record.
     */
    public int maxObjectId;
    public int maxStreamLength;
    public boolean dirty;
    public RecordState state;

    /**
     * Maps a record key to the first shared record with that key, so repeats can be merged.
     */
    public HashMap objectIndex;
    public ArrayList objects;

    public byte[] contents;
    public BoxContainer commandList;
    public ResourceDict resources;

    public static Logger6 LOG = Logger6.getLogger(PdfWriter.class);


    public PdfWriter(RecordState writerState)
    {
        this.state = writerState;
        // Only a writer in WRITE state starts initialized, since it has nothing to parse.
        this.initialized = (writerState == RecordState.WRITE);

        this.objects = new ArrayList();
        this.objectIndex = new HashMap();

        this.dirty = false;
        this.maxObjectId = 1;
        this.maxStreamLength = 1024;
    }

    public void onPageAdded(Xf page)
    {
        // objectCount only counts added pages and is used to size the number-pair list in writeTo.
        this.objectCount++;
    }

    public PdfWriter(PdfWriter pdfCanvas)
    {
        this.contents = pdfCanvas.contents;
        this.commandList = pdfCanvas.commandList;
        this.resources = pdfCanvas.resources;

        this.initialized = pdfCanvas.initialized;
        this.contents = pdfCanvas.contents;
        this.commandList = pdfCanvas.commandList;
        this.resources = pdfCanvas.resources;
        this.lastObjectId = pdfCanvas.lastObjectId;
        this.objectCount = pdfCanvas.objectCount;
        this.offsetDelta = pdfCanvas.offsetDelta;

        this.dirty = pdfCanvas.dirty;
        this.state = pdfCanvas.state;
        // Contents, command tree and resources are shared by reference. The index is a shallow
        // HashMap copy, and the record list starts empty, so records already collected are not
        // carried over.
        this.objectIndex = (HashMap)pdfCanvas.objectIndex.clone();
        this.maxObjectId = pdfCanvas.maxObjectId;
        this.maxStreamLength = pdfCanvas.maxStreamLength;

        this.objects = new ArrayList();
    }

    public final void parseCommands()
    {
        // Parses the contents from offset 0. The checks require the parsed tree to cover exactly
        // the contents length and to be a container.
        IdSource parser = new IdSource(this, 0);
        Checks.ensure(parser.parse());
        this.commandList = new BoxContainer(parser);
        Checks.ensure(this.commandList.getLength() == this.contents.length);
        Checks.ensure(this.commandList.getType() == FrameType.CONTAINER);
        this.initialized = true;
    }

    /**
     * Only raises the maxima; it assigns no ids and sets no owner.
     */
    public final void addObject(Record record)
    {
        this.objects.add(record);
        this.maxObjectId = Math.max(this.maxObjectId, record.getObjectId());
        this.maxStreamLength = Math.max(this.maxStreamLength, record.getStreamLength());
    }

    public void writeObject(Record record)
    {
        if (this.state == RecordState.READ)
        {
            this.state = RecordState.READ_WRITE;
            ResourceDict resources = this.getResources();
            Box[] objects = this.commandList.getChildren();
            PairListPacket nums = (PairListPacket)objects[0];
            // offsetDelta is computed from the previous lastObjectId before it is replaced by the
            // resource count. For example, a second pair starting at 10 with lastObjectId 0 gives
            // 9.
            this.offsetDelta = nums.getPair(1).first - this.lastObjectId - 1;
            this.lastObjectId = resources != null ? resources.getCount() : 0;
            if (resources != null)
            {
                Checks.ensure(this.lastObjectId == resources.getCount());
            }
        }
        if (!(record instanceof SharedRecord))
        {
            // A non-shared record gets the next object and stream numbers and the next resource
            // id, but lastObjectId does not move and the record is not added to objects.
            this.maxObjectId++;
            this.maxStreamLength++;
            record.setOwner(this);
            record.setIds(this.maxObjectId, this.lastObjectId + 1, this.maxStreamLength);
            if (this.objects.size() > this.maxObjectId)
            {
                LOG.error("drawings length " + this.objects.size() + " exceeds the max object id " + this.maxObjectId);
            }
        }
        else
        {
            SharedRecord font = (SharedRecord)record;
            SharedRecord font2 = (SharedRecord)this.objectIndex.get(record.getKey());
            if (font2 == null)
            {
                this.maxObjectId++;
                this.maxStreamLength++;
                this.objects.add(font);
                font.setOwner(this);
                font.setIds(this.maxObjectId, this.lastObjectId + 1, this.maxStreamLength);
                this.lastObjectId++;
                this.objectIndex.put(font.getKey(), font);
            }
            else
            {
                // A repeated key does not add a record: the first one's reference count goes up
                // and the new record takes its ids.
                font2.setReferenceCount(font2.getReferenceCount() + 1);
                font.setOwner(this);
                font.setIds(font2.getObjectId(), font2.getResourceId(), font2.getStreamLength());
            }
        }
    }

    public final ResourceDict getResources()
    {
        if (this.resources == null)
        {
            if (!this.initialized)
            {
                this.parseCommands();
            }
            Box[] objects = this.commandList.getChildren();
            // Resources are taken only from a resource-dictionary second child; otherwise the
            // result stays null and the lookup is repeated on the next call.
            if (objects.length > 1 && objects[1].getType() == FrameType.RESOURCE_DICT)
            {
                this.resources = (ResourceDict)objects[1];
            }
        }
        return this.resources;
    }

    public void writeTo(RecordOutput writer)
        throws IOException
    {
        if (this.state == RecordState.WRITE)
        {
            BoxContainer trailer = new DefaultBoxContainer();
            // The list is sized lastObjectId + 1 + objectCount, with pairs (1,0) and (lastObjectId
            // + 1, 0). For example, lastObjectId 2 and 3 pages give size 6 and pairs (1,0) and
            // (3,0).
            PairListPacket nums = new PairListPacket(this.lastObjectId + 1 + this.objectCount, this.lastObjectId);
            nums.addPair(1, 0);
            nums.addPair(this.lastObjectId + 1, 0);
            trailer.addChild(nums);

            ResourceDict resources = new ResourceDict();
            int resNum = 0;
            for (Iterator it = this.objects.iterator(); it.hasNext(); )
            {
                Object o = it.next();
                if (!(o instanceof SharedRecord))
                    continue;
                SharedRecord shared = (SharedRecord)o;
                resources.add(new PacketFrame2(shared));
                resNum++;
            }
            // The resource dictionary is added only when at least one shared record was collected.
            if (resNum > 0)
            {
                resources.setCount(resNum);
                trailer.addChild(resources);
            }
            trailer.addChild(new EntryTable());
            trailer.addChild(new TrailerRecord());
            this.contents = trailer.serialize();
        }
        else if (this.state == RecordState.READ_WRITE)
        {
            BoxContainer trailer = new DefaultBoxContainer();
            PairListPacket nums = new PairListPacket(this.lastObjectId + 1 + this.objectCount, this.lastObjectId);
            nums.addPair(1, 0);
            nums.addPair(this.lastObjectId + this.offsetDelta + 1, 0);
            trailer.addChild(nums);

            ResourceDict resources = new ResourceDict();
            // The parsed resources are copied first, then only the shared records still in WRITE
            // state are added. The second pair is moved by offsetDelta to match the parsed layout.
            resources.setCount(this.lastObjectId);

            BoxContainer rsrcs = this.getResources();
            if (rsrcs != null)
            {
                Box[] children = rsrcs.getChildren();
                for (int i = 0; i < children.length; i++)
                {
                    resources.add((PacketFrame2)children[i]);
                }
            }
            Iterator it = this.objects.iterator();
            Record record;
            SharedRecord shared;
            while (it.hasNext())
            {
                record = (Record)it.next();
                if (!(record instanceof SharedRecord))
                    continue;
                shared = (SharedRecord)record;
                if (shared.getState() == RecordState.WRITE)
                {
                    resources.add(new PacketFrame2(shared));
                }
            }
            trailer.addChild(resources);

            EntryTable xref = new EntryTable();
            xref.addEntry(191, false, false, 524296);
            xref.addEntry(385, false, false, 134217737);
            xref.addEntry(448, false, false, 134217792);
            trailer.addChild(xref);

            trailer.addChild(new TrailerRecord());
            this.contents = trailer.serialize();
        }
        // In any other state, the contents are written unchanged.
        writer.write(new ContentStream(this.contents));
    }

    @Override
    public byte[] getData()
    {
        return this.contents;
    }

    public byte[] getObjectBytes(int objId)
    {
        // lastObjectId is refreshed from the parsed resource count. objId is 1-based, so objId 1
        // reads the first resource entry.
        this.lastObjectId = this.getResources().getCount();
        Checks.ensure(objId <= this.lastObjectId);
        Checks.ensure(this.state == RecordState.READ ||
            this.state == RecordState.READ_WRITE);
        ResourceDict resources = this.getResources();
        int i = objId;
        Box packet = resources.getChildren()[i - 1];
        return ((PacketFrame2)packet).getPayload();
    }

    public void copyStateFrom(PdfWriter source)
    {
        this.dirty = source.dirty;
        this.maxObjectId = source.maxObjectId;
        this.maxStreamLength = source.maxStreamLength;
    }

    /**
     * Marks the writer changed and, when a document state is given, raises maxObjectId to at least
     * its maximum.
     */
    public void markDirty(RawPacket packet, DocumentState doc)
    {
        this.dirty = true;
        if (doc != null)
        {
            this.maxObjectId = Math.max(this.maxObjectId, doc.getMaxObjectId());
        }
    }

    public boolean isDirty()
    {
        return this.dirty;
    }
}
