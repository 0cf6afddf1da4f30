package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Binds the fields of a record to components: text components show text values, buttons such as
 * check boxes show Boolean values.
 */
public class ColumnBase {
    /** The record shown. */
    protected final DataRecord record;
    private final Map<String, JComponent> components;
    private final ArrayList<JComponent> bound;
    private final ArrayList<String> names;

    /**
     * @param record the record whose fields are bound
     * @param columnCount the expected number of bindings
     */
    public ColumnBase(DataRecord record, int columnCount) {
        this.record = record;
        components = new HashMap<String, JComponent>(columnCount * 2);
        bound = new ArrayList<JComponent>(columnCount);
        names = new ArrayList<String>(columnCount);
    }

    /** Binds a field of the record to a component. */
    public void bindTo(String name, JComponent component) throws AppException {
        if (!record.values.containsKey(name)) {
            throw new AppException("Unknown parameter: \"" + name + "\"");
        }
        components.put(name, component);
        bound.add(component);
        names.add(name);
    }

    /** The component bound to the field, or null. */
    public Object lookup(String name) {
        return components.get(name);
    }

    /** All bound components, in binding order. */
    public ArrayList getBoundComponents() {
        return bound;
    }

    /**
     * True shows the record's values in the components; false stores the components' values back
     * into the record.
     */
    public void setActive(boolean active) {
        for (int i = 0; i < bound.size(); i++) {
            applyToTarget(active, false, bound.get(i));
        }
    }

    /**
     * Moves one bound component's value.
     *
     * @param toComponent true puts the value into the component, false stores the component's
     *            value into the record
     * @param useDefault take the field's default instead of the record's value (or the
     *            component's)
     * @param target the bound component; any other object is ignored
     */
    public void applyToTarget(boolean toComponent, boolean useDefault, Object target) {
        int index = bound.indexOf(target);
        if (index < 0) return;
        String name = names.get(index);
        Object value = useDefault ? ColumnRegistry.defaults(null).getValue(name)
                : toComponent ? record.getValue(name) : getComponentValue(bound.get(index));
        if (toComponent) {
            setComponentValue(bound.get(index), value);
        } else {
            record.setValue(name, value);
        }
    }

    private static Object getComponentValue(JComponent component) {
        return component instanceof JTextComponent ? ((JTextComponent) component).getText()
                : Boolean.valueOf(((AbstractButton) component).isSelected());
    }

    private static void setComponentValue(JComponent component, Object value) {
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(value == null ? "" : value.toString());
        } else {
            ((AbstractButton) component).setSelected(Boolean.TRUE.equals(value));
        }
    }
}
