/*
 * Stand-in for RePast 3 (uchicago.src.sim.parameter.ParameterSetter), which no registry serves. It
 * reads a parameter file: "runs: N", then blocks "Name { set: v }" with set, set_string,
 * set_boolean or set_list values, and "//" comments. Run k takes element k of every list (past
 * the end of a shorter list its last value stays), each set repeated N times.
 */
package uchicago.src.sim.parameter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class ParameterSetter {

    private final LinkedHashMap<String, ArrayList<String>> values = new LinkedHashMap<String, ArrayList<String>>();
    private int runs = 1;
    private int sets = 1;
    private int run = 0;

    public ParameterSetter(String fileName) throws Exception {
        StringBuilder text = new StringBuilder();
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            int comment = line.indexOf("//");
            text.append(comment < 0 ? line : line.substring(0, comment)).append('\n');
        }
        in.close();
        StringTokenizer st = new StringTokenizer(text.toString());
        String name = null;
        ArrayList<String> list = null;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (list == null && token.equals("runs:")) {
                runs = Integer.parseInt(st.nextToken());
            } else if (token.equals("{")) {
                values.put(name, list = new ArrayList<String>());
            } else if (token.equals("}")) {
                list = null;
            } else if (list == null) {
                name = token;
            } else if (!(token.startsWith("set") && token.endsWith(":"))) {
                list.add(token);
            }
        }
        for (ArrayList<String> l : values.values()) sets = Math.max(sets, l.size());
    }

    public boolean hasNext() {
        return run < runs * sets;
    }

    /** Applies the next parameter set through the model's setters. */
    public void setParameters(Object model) {
        int k = run++ / runs;
        for (String name : values.keySet()) {
            ArrayList<String> list = values.get(name);
            if (list.isEmpty()) continue;
            String value = list.get(Math.min(k, list.size() - 1));
            Method setter = accessor(model, "set", name);
            if (setter == null) {
                System.out.println("Parameter " + name + " is not a parameter of the model; skipped");
                continue;
            }
            Class<?> type = setter.getParameterTypes()[0];
            try {
                setter.invoke(model, type == int.class ? Integer.valueOf(value)
                        : type == long.class ? Long.valueOf(value)
                        : type == double.class ? Double.valueOf(value)
                        : type == boolean.class ? Boolean.valueOf(value) : value);
            } catch (Exception e) {
                System.out.println("Parameter " + name + " = " + value + " could not be set: " + e);
            }
        }
    }

    /** The model's one-argument setter, or getter, for a parameter: prefix + the name raised. */
    public static Method accessor(Object model, String prefix, String name) {
        String wanted = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        int arguments = prefix.equals("set") ? 1 : 0;
        for (Method m : model.getClass().getMethods()) {
            if (m.getName().equals(wanted) && m.getParameterCount() == arguments) return m;
        }
        return null;
    }
}
