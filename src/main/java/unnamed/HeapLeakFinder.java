/*
 * Finds a string with given content in a heap snapshot and prints the reference chains that hold
 * an object back to a GC root. findKeyLeakPaths loads and resolves the snapshot and keeps the last
 * java.lang.String instance whose text equals targetKey. For each type-10 referer of that string
 * it reads the hashCode, name and referent fields, and hands a type-10 referent to printLeakPaths.
 * printLeakPaths marks each GC root's object with visit state 1000, then runs the depth-first
 * searchLeakPath from every referer of the leaked object, using shared states 0 unvisited, 3 in
 * progress, 2 reaches a root and 1 reaches none.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeapLeakFinder {

    /**
     * 读取快照中内容为指定字符串的数据，并输出内存泄漏引用图。
     * @param snapshotFile 快照文件
     * @param targetKey 要查找的字符串内容
     */
    public static void findKeyLeakPaths(String snapshotFile,
                                        String targetKey) throws IOException {
        AppLog.debug("LeakFinder","开始读取快照");
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        SymbolResolver tap = SnapshotLoader.load(snapshotFile, true, 0);
        stopwatch.logAndRestart("读取快照");
        tap.resolve(true);
        stopwatch.logAndRestart("解析快照");
        Iterator<HeapInstance> itString = tap.getJavaLangString().getInstances(false);
        HeapInstance keyObj = null;
        // e counts strings from 1 and is only logged; every match is logged, but a later match
        // replaces an earlier one.
        for (int e = 1; itString.hasNext(); e++) {
            final HeapInstance obj = itString.next();
            if (obj.toString().equals(targetKey)) {
                AppLog.debugFormat("LeakFinder", "%d %d = %s", e, obj.getType(), obj);
                keyObj = obj;
            }
        }
        stopwatch.logAndRestart("查找key");
        AppLog.debugFormat("LeakFinder", "keyObj=%s", keyObj);
        if (keyObj != null) {
            Iterator<HeapItem> referers = keyObj.getReferers();
            while (referers.hasNext()) {
                HeapItem ref = referers.next();
                // Only type-10 referers are read as ObjectInstance; all other kinds are skipped.
                if (ref.getType() != 10) continue;
                ObjectInstance wr = (ObjectInstance) ref;
                HeapItem hash = wr.getField("hashCode");
                HeapItem name = wr.getField("name");
                HeapItem leak = wr.getField("referent");
                AppLog.debugFormat("LeakFinder", "data hash=%x name=%s leak=%s\n", hash, name, leak);
                // A null or non-type-10 referent is skipped; the holder wr is passed on so that
                // paths through it are not counted.
                if (leak != null && leak.getType() == 10) {
                    printLeakPaths(tap, (ObjectInstance) leak, wr, stopwatch);
                }
            }
        }
    }

    /**
     * 由内存泄露对象沿指向它的引用查找，直到GcRoot
     * @param api 快照解析器
     * @param leak 内存泄露对象
     * @param ref 通过referent字段持有泄露对象的对象，经过它的路径不计
     */
    public static void printLeakPaths(SymbolResolver api,
                                ObjectInstance leak, ObjectInstance ref, Stopwatch stopwatch) {
        stopwatch.start();
        List<HeapInstance> psb = new ArrayList<>(16);
        Iterator<GcRootEntry> roots = api.getRoots();
        while (roots.hasNext()) {
            GcRootEntry root = roots.next();
            HeapInstance rootObj = root.getReferer();
            if (rootObj != null) {
                // Roots are marked before any search, so searchLeakPath stops at them through its
                // state-1000 check; the marks stay set for later calls.
                rootObj.setVisiteState(1000);
                rootObj.setGcRoot(root);
            }
        }

        final Iterator<HeapItem> referers = leak.getReferers();
        // The leak goes on the path first, so it is index 0 in every printed chain.
        psb.add(leak);
        while (referers.hasNext()) {
            HeapItem ref2 = referers.next();
            int t = ref2.getType();
            // Only types 9, 10 and 11 are followed, since they are cast to HeapInstance.
            if (t != 10 && t != 11 && t != 9)
                continue;
            searchLeakPath((HeapInstance) ref2, ref, psb);
        }
        stopwatch.logElapsed("打印泄露路径");
    }

    /**
     * 沿引用者方向搜索是否存在到GcRoot的泄露路径，到达GcRoot或静态对象时结束递归，并打印泄露路径图
     *
     * @param start  起点对象
     * @param target 遇到时不计入泄露路径的对象
     * @param path   当前搜索路径
     */
    public static int searchLeakPath(HeapInstance start, ObjectInstance target, List<HeapInstance> path) {
        // A null start or the excluded target ends this branch with 1, the same result as reaching
        // no root.
        if (start == null) {
            return 1;
        }
        if (start == target) {
            return 1;
        }
        // A node already on the current path closes a cycle and returns its state, normally 3,
        // which the caller treats like no root.
        if (path.contains(start)) {
            return start.getVisiteState();
        }
        // Adding here and removing in finally keeps path equal to the current recursion stack on
        // every return, including on exceptions.
        path.add(start);
        try {
            int preState = start.getVisiteState();
            if (preState == 1000 || start.getType() == 9) {// GcRoot或静态字段
                GcRootEntry root = start.getRoot();
                AppLog.debugFormat("LeakFinder", "find path root = %s", root);
                if (root != null) {
                    StackTraceInfo trace = root.getStackTrace();
                    if (trace != null) {
                        AppLog.debugFormat("LeakFinder", "trace=\n%s", trace.getTraceString());
                    }
                } else {
                    AppLog.error("LeakFinder", "%s no root", start);
                }
                StringBuilder sb = new StringBuilder();
                // With leak L held by A and A held by root R, path is [L, A, R] when R is reached.
                // It prints from index 2 down as R, A, then L, each with the field names that link
                // it to the next node.
                for (int i = path.size() - 1; i >= 0; i--) {
                    HeapInstance node = path.get(i);
                    sb.append(i).append(" ");
                    String className;
                    if (node.getType() == 9) {
                        HeapClassObject sclazz = (HeapClassObject) node;
                        sb.append("静 ");
                        className = sclazz.getName();
                        sb.append(className);
                    } else {
                        sb.append("动 ");
                        className = node.getClazz().getName();
                        sb.append(className);
                    }
                    if (i > 0) {
                        sb.append(" [");
                        node.getNames(sb, path.get(i - 1));
                        sb.append(']');
                    }
                    // For class names containing '$' the class is loaded in the running JVM to
                    // list its interfaces; a class that cannot be loaded only logs the error.
                    if (className.indexOf('$') > 0) {
                        try {
                            Class<?> c = Class.forName(className);
                            if (c != null) {
                                Class<?>[] cis = c.getInterfaces();
                                if (cis != null && cis.length > 0) {
                                    sb.append(" (");
                                    for (int j = 0; j < cis.length; j++) {
                                        if (j > 0) {
                                            sb.append(",");
                                        }
                                        sb.append(cis[j].getName());
                                    }
                                    sb.append(")");
                                }
                            }
                        } catch (Throwable e) {
                            AppLog.error("LeakFinder", e);
                        }
                    }
                    sb.append("\n");
                }
                AppLog.debugFormat("LeakFinder", "\n%s\n" +
                        "==============================================\n", sb.toString());
                return 2;
            }
            // A nonzero earlier state ends the walk: 2 reports success without printing the path
            // again, and 1 or 3 report no root.
            if (preState != 0) {
                return preState;
            }
            // Marking 3 before recursing makes a cycle back to this node stop at the path check.
            start.setVisiteState(3);
            Iterator<HeapItem> referers = start.getReferers();
            while (referers.hasNext()) {
                HeapItem ref2 = referers.next();
                int t = ref2.getType();
                if (t != 10 && t != 11 && t != 9)
                    continue;
                int state = searchLeakPath((HeapInstance) ref2, target, path);
                // The loop stops at the first referer that reaches a root, so each call prints at
                // most one chain through this node.
                if (state == 2) {
                    // 找到一条可达路径
                    start.setVisiteState(2);
                    return state;
                }
            }
            // A state of 2 set during recursion is kept; otherwise the node is recorded as
            // reaching no root.
            if (start.getVisiteState() != 2)
                start.setVisiteState(1);
            return 1;
        } finally {
            path.remove(start);
        }
    }

}
