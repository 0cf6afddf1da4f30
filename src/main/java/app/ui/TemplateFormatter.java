package app.ui;

/**
 * Fills a text template: each occurrence of a parameter name is replaced by its value.
 */
public class TemplateFormatter {
    private final String template;

    /** Formatter for the given template. */
    public TemplateFormatter(String template) {
        this.template = template;
    }

    /**
     * Replaces every params[i][0] by params[i][1], in the order of the rows.
     */
    public StringBuffer format(String[][] params) {
        StringBuffer result = new StringBuffer(template);
        for (int i = 0; i < params.length; i++) {
            String name = params[i][0];
            for (int pos = result.indexOf(name); pos >= 0 && name.length() > 0; pos = result.indexOf(name, pos + params[i][1].length())) {
                result.replace(pos, pos + name.length(), params[i][1]);
            }
        }
        return result;
    }
}
