/*
 * Model of modules and their functions. Besides the response fields, its constructors let code
 * build entries locally, pairing a program name with an optional id and an Integer image source.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class MainHomeFunctions extends BaseGet {

    /**
     * modules : [{"moduleName":"","functions":[]},{"moduleName":"","functions":[]}]
     */

    public ArrayList<Module> modules;

    public static class Module {
        /**
         * moduleName :
         * functions : []
         */

        public String moduleName;
        public Integer moduleId;
        public ArrayList<Function> functions;

        /**
         * Leaves moduleId null, so callers that need it must set it afterwards.
         */
        public Module(String moduleName, ArrayList<Function> functions) {
            this.moduleName = moduleName;
            this.functions = functions;
        }
    }

    public static class Function {
        public Function() {
        }

        /**
         * Leaves id at 0 and functionKey and functionName null.
         */
        public Function(String programName, Integer programImageSource) {
            this.programName = programName;
            this.programImageSource = programImageSource;
        }

        public Function(String programName,int id, Integer programImageSource) {
            this.programName = programName;
            this.id = id;
            this.programImageSource = programImageSource;
        }

        /**
         * The count starts at 0 and is not set by any constructor.
         */
        public int messageSum = 0;

        public String programName;
        public int id;
        public String functionKey;
        public String functionName;
        public Integer programImageSource;
    }
}
