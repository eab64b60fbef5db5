/*
 * Stand-in for jtc.h, the core run-time declarations of the native compiler's C run time,
 * which cannot be had here. It declares the types of the translated code and defines the
 * run-time macros whose arguments are types, labels or declarations, so that the C files and
 * headers the translator writes compile against it (gcc -fsyntax-only); every other run-time
 * macro stays a call of a function of that name.
 */
#ifndef JTC_H
#define JTC_H

#include <stddef.h>

typedef signed char eosb1; typedef short eosb2; typedef int eosb4; typedef long long eosb8;
typedef eosb4 eossb4; typedef eosb8 eossb8; typedef unsigned short eounitext;
typedef unsigned int eosref;
typedef int eoboolean; typedef float eofloat; typedef double eodouble;
/* the types of the fields in the shared part of an object */
typedef eoboolean eosboolean; typedef eosb1 eossb1; typedef eosb2 eossb2; typedef eounitext eosunitext;
typedef eofloat eosfloat; typedef eodouble eosdouble;
typedef struct joe_class joe_class;
typedef int sb4; typedef unsigned int ub4; typedef int boolean;
typedef void *jtc_object; typedef void *jtc_context; typedef void *jtc_clint;
typedef void *jtc_class; typedef void *jtc_method; typedef void *jtc_stack_item_ptr;
typedef struct jtc_array { int length; } eoblarray, eosb1array, eodbchararray, eosb2array,
  eosb4array, eosb8array, eofltarray, eodblarray, eotypedarray, eojava_object_array,
  eojava_scalar_array, nullarray, unknownarray;
typedef struct { void *header; } jtc_joe_obj_common, jtc_joe_static_common;
typedef void (*jtc_fptr_generic)(void);
typedef jtc_fptr_generic jtc_fptr_eosb1, jtc_fptr_eosb2, jtc_fptr_eosb4, jtc_fptr_eosb8,
  jtc_fptr_eofloat, jtc_fptr_eodouble, jtc_fptr_eoboolean, jtc_fptr_eounitext, jtc_fptr_jtc_object,
  jtc_fptr_joe_class, jtc_fptr_void, jtc_fptr_eoblarray, jtc_fptr_eosb1array, jtc_fptr_eodbchararray,
  jtc_fptr_eosb2array, jtc_fptr_eosb4array, jtc_fptr_eosb8array, jtc_fptr_eofltarray,
  jtc_fptr_eodblarray, jtc_fptr_eotypedarray, jtc_fptr_eojava_object_array,
  jtc_fptr_eojava_scalar_array, jtc_fptr_nullarray, jtc_fptr_unknownarray, jtc_fptr_eosboolean,
  jtc_fptr_eossb1, jtc_fptr_eossb2, jtc_fptr_eossb4, jtc_fptr_eossb8, jtc_fptr_eosref, jtc_fptr_eosunitext,
  jtc_fptr_eosfloat, jtc_fptr_eosdouble, lgenfp_t, jon_ncomp_fptr_initializer;
/* the system classes that translated code names but that are not translated with it: String,
 * StringBuffer, StringBuilder, Object, Class, Throwable and the exceptions of java.lang */
typedef struct jtc_system_object jtcstruct_java_lang_Object, jtcstruct_java_lang_Class,
  jtcstruct_java_lang_String, jtcstruct_java_lang_StringBuffer, jtcstruct_java_lang_StringBuilder,
  jtcstruct_java_lang_Throwable, jtcstruct_java_lang_ArithmeticException,
  jtcstruct_java_lang_ArrayIndexOutOfBoundsException, jtcstruct_java_lang_ArrayStoreException,
  jtcstruct_java_lang_ClassCastException, jtcstruct_java_lang_ClassNotFoundException,
  jtcstruct_java_lang_CloneNotSupportedException, jtcstruct_java_lang_EnumConstantNotPresentException,
  jtcstruct_java_lang_Exception, jtcstruct_java_lang_IllegalAccessException,
  jtcstruct_java_lang_IllegalArgumentException, jtcstruct_java_lang_IllegalMonitorStateException,
  jtcstruct_java_lang_IllegalStateException, jtcstruct_java_lang_IllegalThreadStateException,
  jtcstruct_java_lang_IndexOutOfBoundsException, jtcstruct_java_lang_InstantiationException,
  jtcstruct_java_lang_InterruptedException, jtcstruct_java_lang_NegativeArraySizeException,
  jtcstruct_java_lang_NoSuchFieldException, jtcstruct_java_lang_NoSuchMethodException,
  jtcstruct_java_lang_NullPointerException, jtcstruct_java_lang_NumberFormatException,
  jtcstruct_java_lang_ReflectiveOperationException, jtcstruct_java_lang_RuntimeException,
  jtcstruct_java_lang_SecurityException, jtcstruct_java_lang_StringIndexOutOfBoundsException,
  jtcstruct_java_lang_TypeNotPresentException, jtcstruct_java_lang_UnsupportedOperationException;
typedef jtc_fptr_generic jtc_fptr_jtcstruct_java_lang_Object, jtc_fptr_jtcstruct_java_lang_Class,
  jtc_fptr_jtcstruct_java_lang_String, jtc_fptr_jtcstruct_java_lang_StringBuffer,
  jtc_fptr_jtcstruct_java_lang_StringBuilder, jtc_fptr_jtcstruct_java_lang_Throwable,
  jtc_fptr_jtcstruct_java_lang_ArithmeticException,
  jtc_fptr_jtcstruct_java_lang_ArrayIndexOutOfBoundsException,
  jtc_fptr_jtcstruct_java_lang_ArrayStoreException, jtc_fptr_jtcstruct_java_lang_ClassCastException,
  jtc_fptr_jtcstruct_java_lang_ClassNotFoundException,
  jtc_fptr_jtcstruct_java_lang_CloneNotSupportedException,
  jtc_fptr_jtcstruct_java_lang_EnumConstantNotPresentException, jtc_fptr_jtcstruct_java_lang_Exception,
  jtc_fptr_jtcstruct_java_lang_IllegalAccessException,
  jtc_fptr_jtcstruct_java_lang_IllegalArgumentException,
  jtc_fptr_jtcstruct_java_lang_IllegalMonitorStateException,
  jtc_fptr_jtcstruct_java_lang_IllegalStateException,
  jtc_fptr_jtcstruct_java_lang_IllegalThreadStateException,
  jtc_fptr_jtcstruct_java_lang_IndexOutOfBoundsException,
  jtc_fptr_jtcstruct_java_lang_InstantiationException,
  jtc_fptr_jtcstruct_java_lang_InterruptedException,
  jtc_fptr_jtcstruct_java_lang_NegativeArraySizeException,
  jtc_fptr_jtcstruct_java_lang_NoSuchFieldException, jtc_fptr_jtcstruct_java_lang_NoSuchMethodException,
  jtc_fptr_jtcstruct_java_lang_NullPointerException, jtc_fptr_jtcstruct_java_lang_NumberFormatException,
  jtc_fptr_jtcstruct_java_lang_ReflectiveOperationException,
  jtc_fptr_jtcstruct_java_lang_RuntimeException, jtc_fptr_jtcstruct_java_lang_SecurityException,
  jtc_fptr_jtcstruct_java_lang_StringIndexOutOfBoundsException,
  jtc_fptr_jtcstruct_java_lang_TypeNotPresentException,
  jtc_fptr_jtcstruct_java_lang_UnsupportedOperationException;
typedef jtc_fptr_generic jtc_lgenfp_array[], *jtc_ptr_to_fptr_generic, *jtc_array_fptr;
typedef const char *jtc_text_star, *jtc_char_star, *jtc_text_star_array[];
typedef sb4 jtc_sb4_array[];
typedef int JTC_DEFISTUB;

#define STATICF static
#define JTC_NOREG
#define JTC_NOREG_TEMP
#define JTC_INIT_ZERO(type, name) name = (type) 0
#define JTC_NULL(type) ((type) 0)
#define JTC_GOTO(label) goto label
/* the stand-in keeps no try frames (JTC_TRY and the rest stay calls): leaving n of them is a goto */
#define JTC_CLEANUP_ON_TRY_AND_GOTO(n, label) goto label
#define JTC_EXCEPTION_UNSAFE_GOTO(label) goto label
#define DeclareDynamicState() jtc_object prev = 0
#define declare_remembered_catch_state(n, m) int catch_state[(n) + (m)]
#define JTCATCH_ANY ((jtc_class) 0)
#define JTC_MULTI_CATCH(index) int index = 0
#define JTC_PAD(name, n) char name[n]

#define JTC_FUNCALL_TYPES(...) (__VA_ARGS__)
#define JTC_FUNCALL_ARGS(...) (__VA_ARGS__)
#define JTC_FPTR_INVOKE(type, types, fptr, args) (((type (*) types) (fptr)) args)
#define JVMC_DEF_DRIVER_FPTR_CACHE(index) \
  jtc_fptr_generic fptr_cache = 0; jtc_clint actual_method_clint_cache = 0
#define JVMC_DEF_DRIVER_RECEIVER_CACHE_ATTRIBUTES(fptr_type) \
  fptr_type fptr_cache = 0; ub4 offset = 0
#define JVMC_DEF_DRIVER_VTBL_CACHE_ATTRIBUTES(fptr_type) \
  fptr_type fptr_cache = 0; jtc_clint actual_method_clint_cache = 0; jtc_class self_class = 0
#define JTC_DEFINE_PIC(fptr_type, n) fptr_type pic_fptrs[n]; jtc_class pic_classes[n]
#define define_method_mtbl_offset_cache(name) static ub4 name##_cache = 0

#define JTC_NEW(cls, cache, result, type) ((result) = (type) 0)
#define JTC_NEW_LOADABLE_FPTR_CONTAINER(type, ...) ((jtc_array_fptr) 0)
/* fields: an object points to its struct, a class's run-time (clint) to its static struct */
#define JTC_EO_GET_UNPAGED_PRIMITIVE_FIELD(s, ss, obj, g, gs, z, zs, field, type) \
  ((type) ((s *) (obj))->field)
#define JTC_EO_SET_UNPAGED_PRIMITIVE_FIELD(s, ss, obj, g, gs, z, zs, field, type, val) \
  (((s *) (obj))->field = (val))
#define JTC_EO_GET_UNPAGED_REF_FIELD(s, ss, obj, field, type) ((type) ((s *) (obj))->field)
#define JTC_EO_SET_UNPAGED_REF_FIELD(s, ss, obj, field, type, val) \
  (((s *) (obj))->field = (type) (val))
#define JTC_EO_GET_UNPAGED_PTR_FIELD JTC_EO_GET_UNPAGED_REF_FIELD
#define JTC_EO_SET_UNPAGED_PTR_FIELD JTC_EO_SET_UNPAGED_REF_FIELD
/* the stand-in pages no shared part: a paged field is read and written as an unpaged one */
#define JTC_EO_GET_PAGED_PRIMITIVE_FIELD JTC_EO_GET_UNPAGED_PRIMITIVE_FIELD
#define JTC_EO_SET_PAGED_PRIMITIVE_FIELD JTC_EO_SET_UNPAGED_PRIMITIVE_FIELD
#define JTC_EO_GET_PAGED_REF_FIELD JTC_EO_GET_UNPAGED_REF_FIELD
#define JTC_EO_SET_PAGED_REF_FIELD JTC_EO_SET_UNPAGED_REF_FIELD
#define JTC_EO_GET_PAGED_PTR_FIELD JTC_EO_GET_UNPAGED_REF_FIELD
#define JTC_EO_SET_PAGED_PTR_FIELD JTC_EO_SET_UNPAGED_REF_FIELD
#define JTC_STATIC_GET(s, field, clint, r) ((r) = ((s *) (clint))->field)
#define JTC_STATIC_SET(s, field, clint, val) (((s *) (clint))->field = (val))
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_OBJECT JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_OBJECT JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_BOOLEAN JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_BOOLEAN JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_CHAR JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_CHAR JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_BYTE JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_BYTE JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_SHORT JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_SHORT JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_INT JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_INT JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_LONG JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_LONG JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_FLOAT JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_FLOAT JTC_STATIC_SET
#define JTC_JVM_GET_STATIC_STRUCT_FIELD_DOUBLE JTC_STATIC_GET
#define JTC_JVM_SET_STATIC_STRUCT_FIELD_DOUBLE JTC_STATIC_SET

#endif
