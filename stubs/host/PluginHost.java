// Platform stand-in: the host runner (see README).
package host;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.servicehelper.QueryServiceHelper;

public class PluginHost {
    public static void main(String[] args) throws Exception {
        System.out.print(run(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8")));
    }

    public static String run(String json) throws Exception {
        JsonObject input = JsonParser.parseString(json).getAsJsonObject();
        QueryServiceHelper.STORE.clear();
        input.getAsJsonObject("data").entrySet().forEach(e -> QueryServiceHelper.STORE.put(e.getKey(), (DynamicObjectCollection) toValue(e.getValue())));
        List<DynamicObject> bills = (DynamicObjectCollection) toValue(input.get("bills"));
        String operateKey = input.get("operation").getAsString();
        Object plugin = Class.forName(input.get("plugin").getAsString()).getDeclaredConstructor().newInstance();
        StringBuilder out = new StringBuilder();
        if (plugin instanceof AbstractValidator) {
            validate((AbstractValidator) plugin, operateKey, bills, out);
        } else {
            AbstractOperationServicePlugIn opPlugin = (AbstractOperationServicePlugIn) plugin;
            PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
            opPlugin.onPreparePropertys(prepareArgs);
            prepareArgs.getFieldKeys().add("id");
            prepareArgs.getFieldKeys().add("billno");
            List<DynamicObject> loaded = new ArrayList<>();
            for (DynamicObject bill : bills) {
                DynamicObject loadedBill = new DynamicObject(null);
                for (String key : prepareArgs.getFieldKeys()) {
                    String field = key.split("\\.")[0];
                    loadedBill.set(field, bill.get(field));
                }
                loaded.add(loadedBill);
            }
            AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
            opPlugin.onAddValidators(validatorArgs);
            for (AbstractValidator validator : validatorArgs.validators) {
                loaded = validate(validator, operateKey, loaded, out);
            }
            if (!loaded.isEmpty()) {
                opPlugin.endOperationTransaction(new EndOperationTransactionArgs(loaded.toArray(new DynamicObject[0])));
            }
        }
        QueryServiceHelper.STORE.forEach((entity, rows) -> out.append(entity).append(": ").append(rows).append('\n'));
        return out.toString();
    }

    private static List<DynamicObject> validate(AbstractValidator validator, String operateKey, List<DynamicObject> bills, StringBuilder out) {
        validator.validateContext = new ValidateContext(operateKey);
        validator.dataEntities = bills.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        validator.validate();
        validator.errors.forEach((bill, message) -> out.append(bill.getString("billno")).append(": ").append(message).append('\n'));
        List<DynamicObject> passed = new ArrayList<>(bills);
        passed.removeAll(validator.errors.keySet());
        return passed;
    }

    private static Object toValue(JsonElement json) {
        if (json.isJsonArray()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            json.getAsJsonArray().forEach(row -> rows.add((DynamicObject) toValue(row)));
            return rows;
        }
        if (json.isJsonObject()) {
            DynamicObject row = new DynamicObject(null);
            json.getAsJsonObject().entrySet().forEach(field -> row.set(field.getKey(), toValue(field.getValue())));
            return row;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isNumber()) {
            return value.getAsString().matches("-?\\d+") ? (Object) value.getAsLong() : value.getAsBigDecimal();
        }
        return value.isBoolean() ? (Object) value.getAsBoolean() : value.getAsString();
    }
}
