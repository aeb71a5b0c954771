/*
 * Returns one page of print jobs together with paging totals. The four-argument constructor
 * derives totalPage from total and pageSize, while the default constructor leaves it for
 * setTotalPage or a decode. The binary encoding writes the job array first with
 * Saveable2.writeSaveableArray, reads it back through PrintJobTO.READER, and then handles four
 * ints. The level overloads do the same but pass the level on to the array calls. The JSON form
 * stores the jobs under "jobs" and the counts under their field names.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;

import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

public class PrintJobListRsp extends Saveable2<PrintJobListRsp> {

    public static final String TAG = PrintJobListRsp.class.getSimpleName();

    public static final PrintJobListRsp READER = new PrintJobListRsp();

    /**
     * 查询到的打印队列.
     */
    public PrintJobTO[] jobs;
    /**
     * 打印队列总数.
     */
    public int total;
    /**
     * 总页数.
     */
    public int totalPage;
    /**
     * 分页参数.
     */
    public int pageNo;
    public int pageSize;

    public PrintJobListRsp() {
    }

    public PrintJobListRsp(PrintJobTO[] jobs, int total, int pageNo, int pageSize) {
        this.jobs = jobs;
        this.total = total;
        this.pageNo = pageNo;
        this.pageSize = pageSize;

        // Prevents division by zero: with a pageSize of 0 or below, totalPage keeps its default of
        // 0.
        if (pageSize > 0) {
            // Rounds up so a partial last page is counted. For example, total 45 with pageSize 20
            // gives 2.25, so totalPage is 3, and total 0 gives 0.
            this.totalPage = (int) Math.ceil(total * 1.0 / pageSize);
        }
    }

    public PrintJobTO[] getJobs() {
        return jobs;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setJobs(PrintJobTO[] jobs) {
        this.jobs = jobs;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    @Override
    public PrintJobListRsp[] newArray(int size) {
        return new PrintJobListRsp[size];
    }

    @Override
    public PrintJobListRsp newObject() {
        return new PrintJobListRsp();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException {
        // PrintJobTO.READER supplies the element type. The ints follow in the order total, pageNo,
        // pageSize, totalPage, matching doWrite.
        jobs = PrintJobTO.READER.readArray(reader);
        total = reader.readInt();
        pageNo = reader.readInt();
        pageSize = reader.readInt();
        totalPage = reader.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) {
        // totalPage is written last, after pageSize, which differs from the field declaration
        // order. Both doRead overloads must keep this sequence.
        Saveable2.writeSaveableArray(writer, jobs);
        writer.writeInt(total);
        writer.writeInt(pageNo);
        writer.writeInt(pageSize);
        writer.writeInt(totalPage);
    }

    @Override
    public void doWrite(DataWriter2 writer, int level) {
        Saveable2.writeSaveableArray(writer, jobs, level);
        writer.writeInt(total);
        writer.writeInt(pageNo);
        writer.writeInt(pageSize);
        writer.writeInt(totalPage);
    }

    @Override
    public boolean doRead(DataReader reader, int level) throws EOFException {
        jobs = PrintJobTO.READER.readArray(reader, level);
        total = reader.readInt();
        pageNo = reader.readInt();
        pageSize = reader.readInt();
        totalPage = reader.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        writer.putObjectArray("jobs", jobs);
        writer.putInt("total", total);
        writer.putInt("pageNo", pageNo);
        writer.putInt("pageSize", pageSize);
        writer.putInt("totalPage", totalPage);
    }

    @Override
    public void doRead(JsonObject2 reader) {
        // The cast requires the returned array's runtime type to be PrintJobTO[]; otherwise it
        // throws ClassCastException.
        jobs = (PrintJobTO[]) reader.readObjectArray("jobs", PrintJobTO.READER);
        total = reader.getInt("total");
        pageNo = reader.getInt("pageNo");
        pageSize = reader.getInt("pageSize");
        totalPage = reader.getInt("totalPage");
    }
}
