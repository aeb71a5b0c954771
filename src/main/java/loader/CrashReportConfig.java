/*
 * Holds the settings for crash reporting: an application context, a name, a strategy, a formatter
 * and a result callback. The nested builder collects them, and build() checks them before creating
 * the config, since the public constructor does no checks.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

public class CrashReportConfig {



    public Context context;

    public Strategy strategy;

    public String name;

    public Formatter formatter;

    public ResultCallback reporter;

    /**
     * Each thread sees its own value here, starting as null on every thread.
     */
    public ThreadLocal<String> currentName = new ThreadLocal<String>();

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public ResultCallback getReporter() {
        return reporter;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public CrashReportConfig(Context context,String name,Strategy strategy,Formatter formatter,ResultCallback reporter) {
        this.strategy = strategy;
        this.formatter = formatter;
        this.name = name;
        this.reporter = reporter;
        this.context = context;
    }




    public static class CrashReportConfigBuilder {

        public Context context;
        public Strategy strategy;
        public String name;
        public Formatter formatter;
        public ResultCallback reporter;

        public CrashReportConfigBuilder(Context context,ResultCallback reporter) {
            // Keeps the application context rather than the caller's context, so the config does
            // not hold a shorter-lived one; a null context throws here.
            this.context = context.getApplicationContext();
            this.reporter = reporter;
        }


        public CrashReportConfigBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public CrashReportConfigBuilder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }


        public CrashReportConfig build() {
            // A missing reporter fails at build time instead of later.
            if(reporter == null) {
                throw new RuntimeException("need set reporter!!!");
            }
            // the default strategy cannot work without a name
            if(strategy instanceof DefaultStrategy) {
                // isEmpty treats both null and "" as missing; a null strategy skips this check,
                // since instanceof is false for null.
                if(TextUtils.isEmpty(name)) throw new RuntimeException("DefaultStrategy need set name!!!");
            }
            return new CrashReportConfig(context,name, strategy,formatter,reporter);
        }

    }
}
