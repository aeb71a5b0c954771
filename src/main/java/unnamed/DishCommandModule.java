/*
 * Handles dish sub-commands arriving on a client channel. subProcess maps an odd command index to
 * a handler method. Each handler first calls checkPermission with a permission id and a count, and
 * returns the operator's line count if that check fails. Otherwise it reads parameters from the
 * StringList, delegates to the food storage module taken at construction, and replies through the
 * DataChannel. For every index dispatched here, the fixed reply code is the index plus one.
 * Mutating handlers send that fixed code when the manager returns zero; any other result is sent
 * back as the code. Listing handlers send a saveable array, or four zeros when the result is
 * empty, while list builds a compressed and encrypted text table.
 */
package unnamed;

public class DishCommandModule extends SubCommandHandler {
    public final ExtendedModule store;
    public final StorageModule dishManager;
    
    public DishCommandModule(ModuleRegistry app) {
        super("144", app);
        // Both modules are fetched from the registry once, and every handler in the class reuses
        // them.
        this.store = app.getOpModule();
        this.dishManager = app.getFoodModule();
    }
    
    // Reads the dish fields one after another from the reader's current position.
    public final Dish readDish(StringList reader) {
        // This consumes twelve values in a fixed order from the reader's current index, so the
        // sender must use the same field order. add starts reading at index 1. modify starts at
        // index 2, after the name.
        Dish dish = new Dish();
        dish.setName(reader.readString());
        dish.setCommodityCode(reader.readString());
        dish.setCode(reader.readString());
        dish.setCommodityCount(reader.readInt());
        dish.setCommodityState(reader.readInt());
        dish.setUnit(reader.readString());
        dish.setCommodityWeighed(reader.readBoolean());
        dish.setFoodStyle(reader.readString());
        dish.setCommodityType(reader.readString());
        dish.setMemo(reader.readString());
        dish.setState(reader.readInt());
        dish.setCommodityFlag(reader.readBoolean());
        return dish;
    }
    
    @Override
    public int add(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 103, line, 11)) {
            // On refusal the handler returns the operator's line count instead of a reply code,
            // and the manager is never called.
            return operator.getLineCount();
        }
        line.setReadIndex(1);
        Dish dish = readDish(line);
        int code = dishManager.indexOfItem(dish);
        // A zero from indexOfItem becomes reply code 2. Any other value is sent back unchanged as
        // the code.
        if(code == 0) {
            code = 2;
        }
        return writer.sendMsg(code);
    }
    
    public final int importDish(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 103, line, 1)) {
            return operator.getLineCount();
        }
        // A payload that decodes to null is answered with 10008 without touching the manager.
        Dish dish = Dish.PROTOTYPE.readBase64(line.get(1), operator.getVersion());
        int code = dish != null? dishManager.indexOfItem(dish) : 10008;
        // Zero from indexOfItem becomes 30, so a successful import gets a different code from add,
        // which sends 2 for the same call.
        if(code == 0) {
            code = 30;
        }
        return writer.sendMsg(code);
    }

    public final int importPackage(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 103, line, 1)) {
            return operator.getLineCount();
        }
        FoodActivity pkg = FoodActivity.PROTOTYPE.readBase64(line.get(1), operator.getVersion());
        // The decoded package goes to countEntry. importCombo decodes the same type but calls
        // indexOfEntry. A null decode gives 10008, and zero becomes 36.
        int code = pkg != null?dishManager.countEntry(pkg) : 10008;
        if(code == 0) {
            code = 36;
        }
        return writer.sendMsg(code);
    }

    @Override
    public int count(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 900, line, 2)) {
            return operator.getLineCount();
        }
        String category = line.get(1);
        String keyword = line.get(2);
        // When a fourth parameter is present, it takes the keyword's place. For example,
        // parameters category, keyword and filter lead to countItemsFiltered(category, filter).
        // Both paths reply with code 10 followed by the count.
        if(line.getSize() > 3) {
            String filter = line.get(3);
            return writer.sendMsg(10, dishManager.countItemsFiltered(category, filter));
        }
        return writer.sendMsg(10, dishManager.countByPair(category, keyword));
    }

    public final int clearSoldOut(PrintContext2 operator, DataChannel writer, StringList line) {
        // The event is recorded before the list is flushed.
        if(!checkPermission(operator, writer, 400002, line, 0)) {
            return operator.getLineCount();
        }

        // Event type 24 is logged against the operator with a fixed description before the manager
        // is flushed. The reply is always code 16.
        store.recordEvent(operator, 24, "清空菜品估清列表");
        dishManager.flush();
        return writer.sendMsg(16);
    }
    
    @Override
    public int del(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 103, line, 1)) {
            return operator.getLineCount();
        }
        String codeParam = line.get(1);
        // The parameter at index 1 goes to countItemsByName. A zero result becomes reply code 4;
        // any other value is sent as is.
        int code = dishManager.countItemsByName(codeParam);

        // return code
        if (code == 0) {
            code = 4;
        }
        return writer.sendMsg(code);
    }

    public final int getDishCount(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 900, line, 0)) {
            return operator.getLineCount();
        }

        // Reply 24 carries count(), while getTotalCount sends countAll() under code 40. The two
        // handlers differ only in which manager total they report.
        int total = dishManager.count();
        return writer.sendMsg(24, total);
    }

    public final int getTotalCount(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 900, line, 0)) {
            return operator.getLineCount();
        }
        int total = dishManager.countAll();
        return writer.sendMsg(40, total);
    }

    public final int getDishStatus(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 103, line, 1)) {
            return operator.getLineCount();
        }
        String categoryId = line.get(1);
        int mark = dishManager.countByName(categoryId);
        // Zero from the manager becomes reply code 28. Other values pass through.
        int code = mark == 0 ? 28 : mark;
        return writer.sendMsg(code);
    }

    public final int updateDishFlag(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 103, line, 1)) {
            return operator.getLineCount();
        }
        String idString = line.get(1);
        // The id is parsed from the leading digits of the parameter.
        long id = NumericUtils.parseLeadingLong(idString);

        // A zero from countRefsById becomes reply code 44; any other value is passed through.
        int mark = dishManager.countRefsById(id);

        int code = mark == 0 ? 44 : mark;
        return writer.sendMsg(code);
    }

    public final int listSeries(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 900, line, 2)) {
            return operator.getLineCount();
        }
        // The two parsed numbers go to getRefRange in parameter order.
        int times = NumericUtils.parseLeadingInt(line.get(1));
        int headerExtra = NumericUtils.parseLeadingInt(line.get(2));
        DishInfo2[] dishes = dishManager.getRefRange(times, headerExtra);

        // An empty or null result is answered with four zeros rather than an empty array.
        int count = dishes != null ? dishes.length : 0;
        if(count > 0) {
            // A non-empty range is sent under code 26, serialized for the operator's protocol
            // version.
            return writer.sendSaveableArray(26, dishes, operator.getVersion());
        } else {
            return writer.sendMsg(26, 0, 0, 0, 0);
        }
    }

    public final int exportDishes(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 900, line, 0)) {
            return operator.getLineCount();
        }

        Dish[] dishes = dishManager.getItemArray();
        final int count = dishes != null ? dishes.length : 0;

        // The initial capacity allows ten bytes per dish plus one slot for the count. For example,
        // 5 dishes start at (5 + 1) * 10 = 60 bytes.
        ByteBuffer2 buffer = new ByteBuffer2( (count + 1) * 10);
        // The count prefix is written even when there are no dishes, so an empty store still sends
        // a count of zero.
        buffer.writeInt(count);

        int version = operator.getVersion();
        if(dishes != null) {
            for(int i = 0; i < count; i ++) {
                // Summaries follow the count in array order, and each is written for the
                // operator's version.
                dishes[i].writeSummary(buffer, version);
            }
        }
        return writer.sendIntBuffer(18, buffer);
    }

    public final int queryDishes(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 900, line, 2)) {
            return operator.getLineCount();
        }
        
        // Parameter 1 is the start position and parameter 2 is passed on as headerExtra, as in
        // listSeries and queryCombos.
        int start = NumericUtils.parseLeadingInt(line.get(1));
        int headerExtra = NumericUtils.parseLeadingInt(line.get(2));
        Dish[] dishes;

        int sort;
        // The sort option is read only when a fourth parameter exists. Otherwise it defaults to 0.
        if(line.getSize() > 3) {
            sort = NumericUtils.parseLeadingInt(line.get(3));
        } else {
            sort = 0;
        }
        String category, keyword;
        // Category and keyword are used only when at least six parameters are present. In that
        // case the sort option is ignored.
        if(line.getSize() > 5) {
            category = line.get(4);
            keyword = line.get(5);
            // queryItems receives category, keyword, start and headerExtra. getItemRange receives
            // start, headerExtra and the sort option.
            dishes = dishManager.queryItems(category, keyword, start, headerExtra);
        } else {
            dishes = dishManager.getItemRange(start, headerExtra, sort);
        } 

        // As in listSeries, a null or empty result is answered with the reply code and four zeros.
        // Here that code is 34.
        int count = dishes != null ? dishes.length : 0;
        if(count > 0) {
            return writer.sendSaveableArray(34, dishes, operator.getVersion());
        } else {
            return writer.sendMsg(34, 0, 0, 0, 0);
        }
    }

    public final int queryCombos(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 900, line, 2)) {
            return operator.getLineCount();
        }
        int start = NumericUtils.parseLeadingInt(line.get(1));
        int headerExtra = NumericUtils.parseLeadingInt(line.get(2));
        // The entries are sent under code 42, or 42 with four zeros when the range is null or
        // empty.
        FoodActivity[] entries = dishManager.getEntryRange(start, headerExtra);

        int count = entries != null ? entries.length : 0;
        if(count > 0) {
            return writer.sendSaveableArray(42, entries, operator.getVersion());
        } else {
            return writer.sendMsg(42, 0, 0, 0, 0);
        }
    }
    
    @Override
    public int list(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 900, line, 4)) {
            return operator.getLineCount();
        }
        
        // The parameters are category, keyword, start index and page size, with an optional option
        // bitmask at index 5 that defaults to 0.
        final String category = line.get(1);
        final String keyword = line.get(2);

        final int startIndex = NumericUtils.parseLeadingInt(line.get(3));
        final int headerExtra = NumericUtils.parseLeadingInt(line.get(4));
        final int option;
        if(line.getSize() > 5) {
            option = NumericUtils.parseLeadingInt(line.get(5));
        } else {
            option = 0;
        }
        
        final TableModule tableManager = context.getDicModule();
        // The table module turns the unit, food-style and commodity-type codes into display text
        // under keys 1, 2 and 3.
        Dish[] dishes = dishManager.queryItemsPage(category, keyword, startIndex, headerExtra);

        // All rows go into one buffer, with each cell appended as a UTF string. The buffer starts
        // at 256 bytes.
        ByteBuffer2 buffer = new ByteBuffer2(256);

        // There are ten base columns. Bit 1 of the option adds the state name and bit 2 adds the
        // flag column, e.g. option 3 gives 12.
        int colCount = 10;
        int stateOpt = option & 1;
        if(stateOpt > 0) {
            colCount += 1;
        }

        int stockOpt = option & 2;
        if(stockOpt > 0) {
            colCount += 1;
        }

        // Each dish is written as one row of column values, in the same order the header's column
        // count describes.
        int written = 0;
        if(dishes != null && dishes.length > 0) {
            final int count = dishes.length;
            if(count > 0) {
                for(int i = 0; i < count; i ++) {
                    Dish dish = dishes[i];
                    // A failure while writing one dish is logged, and the loop goes on with the
                    // next dish.
                    try {
                        // Cells are collected into the array first and written only afterwards. A
                        // getter that throws therefore leaves none of that row's cells in the
                        // buffer, and the row is not counted.
                        String[] cols = new String[colCount];
                        int n = 0;
                        cols[n++] = dish.getName();
                        cols[n++] = dish.getCommodityCode();
                        cols[n++] = dish.getCode();
                        cols[n++] = dish.getCountText();
                        if(stateOpt > 0) {
                            // The optional state name sits between the count text and the unit.
                            // With bit 1 set, every later column therefore moves one place right.
                            cols[n++] = dish.getStateName();
                        }
                        cols[n++] = tableManager.getDisplayName(1, dish.getUnit());
                        cols[n++] = dish.isCommodityWeighed()? "否" : "是";
                        cols[n++] = tableManager.getDisplayName(2, dish.getFoodStyle());
                        cols[n++] = tableManager.getDisplayName(3, dish.getCommodityType());
                        cols[n++] = dish.getMemo();
                        // State 0 maps to the first literal, and any other state value maps to the
                        // second.
                        cols[n++] = dish.getState() == 0 ? "正常" : "停用";

                        if(stockOpt > 0) {
                            // The optional flag column is always last, so bit 2 never shifts the
                            // other columns.
                            cols[n++] = dish.isCommodityFlagOn()? "是" : "否";
                        }
                        for(String col : cols) {
                            buffer.writeUTF(col);
                        }
                        written += 1;
                        
                    } catch(Throwable e) {
                        AppLog.error("FoodHandler", e);
                    }
                }
            }
        }
        byte[] bytes = null;
        int compressedSize = 0;
        int encoded = 0;
        final int bodySize = buffer.size();
        // The body is gzip-compressed and then run through the channel codec. Both sizes go into
        // the header so the client can undo each step.
        if(bodySize > 0) {
            // Compression and encryption run only for a non-empty body. compressedSize records the
            // gzip length and encoded records the encrypted length, and the header sends both
            // alongside the raw size.
            ByteBuffer2 temp = Gzip.gzipCompressRange(buffer.array(), 0, bodySize);
            bytes = writer.getKey().encrypt(temp.array(), 0, temp.size());
            compressedSize = temp.size();
            encoded = bytes.length;
        } 
        
        // without any dish the requested page size is reported as the row count
        final int rowCount = dishes != null && dishes.length > 0 ? written : headerExtra; 
        // The header is always sent. The body follows only when at least one byte was written.
        int code = writer.sendMsg(8, colCount, rowCount, bodySize, compressedSize, encoded);

        if(bodySize > 0) {
            // When a body is sent, the code returned by sendBytes replaces the header's code as
            // the method's result.
            code = writer.sendBytes(bytes, 0, encoded);
        }
        return code;
    }
    
    public final int listUnits(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 900, line, 0)) {
            return operator.getLineCount();
        }
        
        // When sizeOfObjects reports zero, code 46 is sent with four zeros; otherwise the entries
        // are sent under 46.
        SoldOutFood[] entries = dishManager.getEntryArray();
        if(ArrayUtils3.sizeOfObjects(entries) > 0) {
            return writer.sendSaveableArray(46, entries, operator.getVersion());
        } else {
            return writer.sendMsg(46, 0, 0, 0, 0);
        }
    }
    
    @Override
    public int modify(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 103, line, 12)) {
            return operator.getLineCount();
        }
        String name = line.get(1);

        // Dish fields start at index 2 because index 1 holds the name, which is passed to
        // findByNameAndItem together with the dish.
        line.setReadIndex(2);
        Dish dish = readDish(line);

        int code = dishManager.findByNameAndItem(name, dish);

        // return code
        if (code == 0) {
            // Zero from the manager becomes reply code 6.
            code = 6;
        }
        return writer.sendMsg(code);
    }
    
    public final int listSpecs(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 900, line, 0)) {
            return operator.getLineCount();
        }
        // The pairs are sent under code 50, or 50 with four zeros when sizeOfObjects reports none.
        SecondaryCategory[] entries = dishManager.getPairs();
        if(ArrayUtils3.sizeOfObjects(entries) > 0) {
            return writer.sendSaveableArray(50, entries, operator.getVersion());
        } else {
            return writer.sendMsg(50, 0, 0, 0, 0);
        }
    }
    
    public final int exportEnabledDishes(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 900, line, 0)) {
            return operator.getLineCount();
        }
        
        // Only dishes whose isSoldOut() is true are written.
        Dish[] dishes = dishManager.getItemArray();

        // A count of zero is reserved at offset 0 and patched once the matching dishes are known.
        ByteBuffer2 buffer = new ByteBuffer2(dishes != null ? 512 : 8);
        buffer.writeInt(0);
        
        if(dishes != null) {
            // With a non-null but empty array the loop is skipped, and the placeholder keeps its
            // zero count.
            final int count = dishes.length;
            int len = 0;
            if(count > 0) {
                final int version = operator.getVersion();
                for(int i = 0; i < count; i ++) {
                    Dish dish = dishes[i];
                    if(dish.isSoldOut()) {
                        // Each matching dish is converted by toRecord and written for the
                        // operator's version, directly after the count.
                        dish.toRecord().write(buffer, version);
                        len += 1;
                    }
                }
                // This overwrites the placeholder with the number of records actually written,
                // e.g. 3 of 10 dishes gives 3.
                buffer.putIntAt(len , 0);
            }
        }
        // The payload is compressed even when it holds only the zero count, so the client always
        // receives gzip data in Base64.
        ByteBuffer2 temp = Gzip.gzipCompressRange(buffer.array(), 0, buffer.size());
        // The compressed bytes are sent as one Base64 string under code 14.
        String content = Base642.encodeBuffer(temp);
        
        return writer.sendMsg(14, content);
    }
    
    public final int bindSeries(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 103, line, 2)) {
            return operator.getLineCount();
        }
        String name = line.get(1);
        
        DishInfo2 ref = DishInfo2.PROTOTYPE.readBase64(line.get(2), operator.getVersion());
        // A payload that decodes to null is answered with 10008. Zero from the manager becomes 22.
        int code = ref != null? dishManager.findByNameAndRef(name, ref) : 10008;

        // return code
        if (code == 0) {
            code = 22;
        }
        return writer.sendMsg(code);
    }
    
    public final int bindDish(PrintContext2 operator, DataChannel writer, StringList line) {
        if (!checkPermission(operator, writer, 103, line, 2)) {
            return operator.getLineCount();
        }
        String categoryName = line.get(1);
        // The decoded dish and the category name go to findByNameAndItem, the same call modify
        // makes. A null decode gives 10008, and zero becomes 32.
        Dish dish = Dish.PROTOTYPE.readBase64(line.get(2), operator.getVersion());
        int code = dish != null? dishManager.findByNameAndItem(categoryName, dish) : 10008;

        // return code
        if (code == 0) {
            code = 32;
        }
        return writer.sendMsg(code);
    }
    
    public final int importCombo(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 103, line, 1)) {
            return operator.getLineCount();
        }
        FoodActivity pkg = FoodActivity.PROTOTYPE.readBase64(line.get(1), operator.getVersion());
        // A null decode gives 10008. A zero from indexOfEntry becomes 38.
        int code = pkg != null?dishManager.indexOfEntry(pkg) : 10008;
        if(code == 0) {
            code = 38;
        }
        return writer.sendMsg(code);
    }

    public final int addDish(PrintContext2 operator, DataChannel writer, StringList line) {
        // Parameters are read in this order: name, suspend flag, count, keep-stock flag, notify
        // flag, mode.
        if (!this.checkPermission(operator, writer, 400002, line, 3)) {
            return operator.getLineCount();
        } else {
            final boolean suspend;

            // Reading restarts at index 1, and six values are taken in sequence. The readBoolean
            // and readInt calls must stay in this order to match the sender.
            line.setReadIndex(1);

            final String name = line.readString();
            suspend = line.readBoolean();
            int baseCount = line.readInt();
            final boolean keepStock = line.readBoolean(); 
            final boolean notify = line.readBoolean();
            final String mode = line.readString();

            // clients before version 19 send the count unscaled
            if(operator.getVersion() < 19) {
                // For example, a count of 5 from a version 18 client becomes 500 before it reaches
                // both the manager and the printers.
                baseCount *= 100;
            }
            
            // The keep-stock flag is honoured only for clients at version 79 or later. Older
            // clients always send false.
            int code = this.dishManager.applyOptions(operator, name, suspend, baseCount,
                    operator.getVersion() < 79 ? false : keepStock, notify);
            
            // Printers are notified whatever code the manager returned, using the already scaled
            // count.
            if(notify) {
                // The mode string is passed as kitchenPrinter and the already scaled count as
                // dewey.
                this.notifyPrinters(operator, writer, line, notify, mode, baseCount);
            }

            if (code == 0) {
                code = 12;
            }

            return writer.sendMsg(code);
        }
    }
    
    @Override
    public int subProcess(PrintContext2 app, DataChannel channel, StringList params, int commandIndex) {
        // parse the command parameters and execute command
        switch(commandIndex) {
        case 11:
            return addDish(app, channel, params);
        case 13:
            return exportEnabledDishes(app, channel, params);
        case 15:
            return clearSoldOut(app, channel, params);
        case 17:
            return exportDishes(app, channel, params);
        case 19:
            return importSeries(app, channel, params);
        case 21:
            return bindSeries(app, channel, params);
        case 23:
            return getDishCount(app, channel, params);
        case 25:
            return listSeries(app, channel, params);
        case 27:
            return getDishStatus(app, channel, params);
        case 29:
            return importDish(app, channel, params);
        case 31:
            return bindDish(app, channel, params);
        case 33:
            return queryDishes(app, channel, params);
        case 35:
            return importPackage(app, channel, params);
        case 37:
            return importCombo(app, channel, params);
        case 39:
            return getTotalCount(app, channel, params);
        case 41:
            return queryCombos(app, channel, params);
        case 43:
            return updateDishFlag(app, channel, params);
        case 45:
            return listUnits(app, channel, params);
        case 49:
            return listSpecs(app, channel, params);
        default:
            // default behavior
            return super.subProcess(app, channel, params, commandIndex);
        }
    }

    public final int importSeries(PrintContext2 operator, DataChannel writer, StringList line) {
        if(!checkPermission(operator, writer, 103, line, 1)) {
            return operator.getLineCount();
        }
        DishInfo2 ref = DishInfo2.PROTOTYPE.readBase64(line.get(1), operator.getVersion());
        // A null decode gives 10008. A zero from indexOfRef becomes reply code 20.
        int code = ref != null?dishManager.indexOfRef(ref) : 10008;
        if(code == 0) {
            code = 20;
        }
        return writer.sendMsg(code);
    }
    
    public final void notifyPrinters(PrintContext2 operator, DataChannel writer, StringList line, boolean notify, String kitchenPrinter, int dewey) {
        // This does nothing unless notify is set and the mode string is not blank.
        if (TextUtils2.isNotBlank(kitchenPrinter) && notify) {
            // The mode string and the scaled count go to getApiResult on the out-order module. A
            // null or unsuccessful result ends the method without any event.
            ApiResult res = context.getOutOrderModule().getApiResult(kitchenPrinter, dewey);
            if(res != null && res.isSuccess()) {
                // Only the id and the dish name are copied into the new DishInfo, so every other
                // field keeps its default value.
                DishInfo dish = new DishInfo();
                DishOrderResponse[] bundle = res.getItems();
                
                if(ArrayUtils3.sizeOfObjects(bundle) > 0) {
                    // Only the first returned order entry is used. Null entries and empty results
                    // send no events.
                    DishOrderResponse entry = bundle[0];
                    if(entry != null) {
                        dish.setId(entry.getId());
                        dish.setDishName(entry.getDishName());
                        
                        // The same dish object is sent as event 315 twice, once with sub-code 2
                        // and once with sub-code 3.
                        context.getEventModule().onItemRemoved(315, 2, dish);
                        context.getEventModule().onItemRemoved(315, 3, dish);
                    }
                }
            }
        }
    }
}
