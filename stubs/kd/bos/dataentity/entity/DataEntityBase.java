// Platform stand-in.
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {
    public abstract Object get(String name);

    public Object getPkValue() {
        return get("id");
    }
}
