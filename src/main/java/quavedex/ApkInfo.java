package quavedex;

public class ApkInfo implements Comparable{
    private final String name,version;

    public ApkInfo(String name, String version){
        this.name = name;
        this.version = version;
    }
    /**
     * The loop runs over ver1's parts only. If the shared parts are equal, the version with more
     * parts is newer: "2.26" vs "2.26.1" gives -1, and a shorter ver2 throws inside the try, so
     * "2.26.1" vs "2.26" gives 1.
     */
    public static int compareVersionStrings(String ver1,String ver2){
        String vers1[]=ver1.split("\\.");
        String vers2[]=ver2.split("\\.");
        try{
            for(int i=0;i<vers1.length;++i) {
                int v1 = DexPluginLoader.toInt(vers1[i]);
                int v2 = DexPluginLoader.toInt(vers2[i]);
                if(v1-v2!=0){
                    return v1-v2;
                }
            }
            return vers2.length>vers1.length?-1:0;
        }catch(Throwable e){
            return 1;
        }
    }
    public int compareVersion(ApkInfo apk){
        return compareVersionStrings(this.version, apk.version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }


    @Override
    public int compareTo(Object o) {
        return compareVersion((ApkInfo) o);
    }

    @Override
    public String toString() {
        return "ApkInfo{" +
                "name=" + name +", version=" + version + '}';
    }
}
