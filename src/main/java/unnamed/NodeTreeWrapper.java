/*
 * Presents a ComboFood as an order dish. The combo's items are wrapped once, in the constructor,
 * into a tree of Cell2 nodes. Each node exposes its FoodItem8's item id through getWidth, and
 * lookups by id search that tree. Price values come from the combo and are rounded with
 * MoneyUtils.
 */
package unnamed;

public class NodeTreeWrapper extends OrderDishWrapper implements ReaderDevice {
    public final boolean shared;
    public final ComboFood source;
    public final ItemInfo2 nodeInfo;

    public NodeTreeWrapper(ComboFood comboFood, boolean shared) {
        super(comboFood);
        this.shared = shared;
        this.source = comboFood;
        final DishInfo2 dishInfo = comboFood.getComboInfo();
        final Cell2[] nodes = wrapNodes(dishInfo.getItems());
        // The getters are mapped as follows: getCount returns the price, getIndex the vip price
        // and getDepth the price type. Callers depend on this mapping.
        this.nodeInfo = new ItemInfo2() {
            @Override
            public int getCount() {
                return dishInfo.getPrice();
            }

            @Override
            public int getIndex() {
                return dishInfo.getVipPrice();
            }

            @Override
            public int getDepth() {
                return dishInfo.getPriceType();
            }

            @Override
            public String getName() {
                return dishInfo.getName();
            }

            @Override
            public int getType() {
                return dishInfo.getType();
            }

            @Override
            public Cell2[] getChildren() {
                return nodes;
            }

            @Override
            public Cell2 getChild(int itemId) {
                return NodeTreeWrapper.findNodeById(nodes, itemId);
            }
        };
    }

    public static Cell2 wrapNode(final FoodItem8 node) {
        if (node == null) {
            return null;
        }
        // Children are wrapped eagerly, so the whole subtree is built when a node is created.
        final Cell2[] subNodes = wrapNodes(node.getSubItems());
        return new Cell2() {
            @Override
            public int getIndex() {
                return node.getNum();
            }

            @Override
            public boolean isEmpty() {
                return node.isMultiSelect();
            }

            @Override
            public int getWidth() {
                return node.getItemId();
            }

            @Override
            public int getHeight() {
                return node.getAddPrice();
            }

            // Changes nothing. It returns this when the index equals the node's item id, and
            // otherwise searches the node's subtree.
            @Override
            public Cell2 setIndex(int index) {
                return index == node.getItemId() ? this : NodeTreeWrapper.findNodeById(subNodes, index);
            }

            @Override
            public Cell2[] getChildren() {
                return subNodes;
            }
        };
    }

    public static Cell2 findNodeById(Cell2[] nodes, int id) {
        return findNodeByIdDeep(nodes, id);
    }

    // Searches the given level first, then descends into each node's children.
    public static Cell2 findNodeByIdDeep(Cell2[] nodes, int id) {
        int i;
        Cell2 node;
        if (nodes == null) {
            return null;
        }
        // Ids below 1 never match, so they return null without scanning.
        if (id < 1) {
            return null;
        }
        int nodeCount = nodes.length;
        for (i = 0; i < nodeCount; i++) {
            node = nodes[i];
            if (node != null && node.getWidth() == id) {
                return node;
            }
        }
        // Example: with nodes A(id 1, children C(id 3)) and B(id 2), id 2 is found in the first
        // loop, while id 3 is only found by descending into A.
        i = 0;
        while (i < nodeCount) {
            node = nodes[i];
            if (node != null) {
                Cell2 result = findNodeByIdDeep(node.getChildren(), id);
                if (result != null) {
                    return result;
                }
            }
            i++;
        }
        return null;
    }

    public static Cell2[] wrapNodes(FoodItem8[] items) {
        Cell2[] nodes = null;
        // Returns null rather than an empty array for null or empty input. Null items stay as null
        // slots, which the search skips.
        if (items != null && items.length > 0) {
            int nodeCount = items.length;
            nodes = new Cell2[nodeCount];
            for (int i = 0; i < nodeCount; i++) {
                nodes[i] = wrapNode(items[i]);
            }
        }
        return nodes;
    }

    @Override
    public boolean isReady() {
        return this.shared;
    }

    @Override
    public boolean isLeaf() {
        return this.source.isWaived();
    }

    @Override
    public ItemInfo2 getConfig() {
        return this.nodeInfo;
    }

    @Override
    public long getIdValue() {
        // Takes the price in cents and rounds it with roundToTen.
        long totalCents = this.source.calcPriceCents();
        return MoneyUtils.roundToTen(totalCents);
    }

    @Override
    public long getSizeValue() {
        long totalCents = MoneyUtils.toRoundedUnits(this.source.calcTotalNeed());
        return MoneyUtils.roundToTen(totalCents);
    }

    @Override
    public long getOffsetValue() {
        return 0;
    }

    @Override
    public void setMode(int i) {
        // Forwards the value as the source's real vip price.
        this.source.setRealVipPrice(i);
    }

    @Override
    public FoodItem4[] getChildren() {
        return BillCalcHelper.wrapFoods(this.source.getSubFoods());
    }
}
