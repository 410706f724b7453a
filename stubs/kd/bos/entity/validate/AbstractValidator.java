// Platform stand-in.
package kd.bos.entity.validate;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    public ExtendedDataEntity[] dataEntities;
    public ValidateContext validateContext;
    public final Map<DynamicObject, String> errors = new LinkedHashMap<>();

    public abstract void validate();

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.put(dataEntity.getDataEntity(), message);
    }
}
