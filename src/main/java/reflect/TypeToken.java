/*
 * Captures a generic Java type and canonicalizes it with Gson's internal type helpers. The type
 * comes either from the type argument of an anonymous direct subclass or from an explicit Type.
 * The raw class and hash are computed once in the constructor. Equality compares canonical types,
 * so two tokens for the same type match even when they come from different subclasses.
 */
package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import com.google.gson.internal.$Gson$Types;

public class TypeToken
{
	public final Class rawType;
	public final Type type;
	public final int hash;

	public TypeToken()
	{
		Type parent = getClass().getGenericSuperclass();
		if (parent instanceof ParameterizedType)
		{
			ParameterizedType params = (ParameterizedType) parent;
			if (params.getRawType() == TypeToken.class)
			{
				type = $Gson$Types.canonicalize(params.getActualTypeArguments()[0]);
				rawType = $Gson$Types.getRawType(type);
				hash = type.hashCode();
				return;
			}
		}

		// Reached when the subclass gives no type argument, or when it extends TypeToken through
		// another class.
		if (parent == TypeToken.class)
			throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
		else
			throw new IllegalStateException("Must only create direct subclasses of TypeToken");
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj instanceof TypeToken)
		{
			return $Gson$Types.equals(type, ((TypeToken) obj).type);
		}
		else return false;
	}

	@Override
	public final int hashCode()
	{
		return hash;
	}

	@Override
	public final String toString()
	{
		return $Gson$Types.typeToString(type);
	}

	public TypeToken(Type type)
	{
		Objects.requireNonNull(type);
		this.type = $Gson$Types.canonicalize(type);
		this.rawType = $Gson$Types.getRawType(this.type);
		hash = this.type.hashCode();
	}
}
