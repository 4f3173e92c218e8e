package com.taldevo.webphone.auth;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
   mv = {1, 4, 2},
   bv = {1, 0, 3},
   k = 1,
   d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u000b\n\u0002\u0010\u0011\n\u0002\b\u000e\u0018\0 \u00112\u00020\u0001:\u0001\u000bB\u0007\u00a2\u0006\u0004\b\u001a\u0010\u001bJ\u0015\u0010\u0004\u001a\n \u0003*\u0004\u0018\u00010\u00020\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005R$\u0010\n\u001a\u00020\u00022\u0006\u0010\u0006\u001a\u00020\u00028\u0006@BX\u0087\u000e\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\t\u0010\u0005R$\u0010\r\u001a\u00020\u00022\u0006\u0010\u0006\u001a\u00020\u00028\u0006@BX\u0087\u000e\u00a2\u0006\f\n\u0004\b\u000b\u0010\b\u001a\u0004\b\f\u0010\u0005R0\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u00020\u000e2\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00020\u000e8\u0006@BX\u0087\u000e\u00a2\u0006\f\n\u0004\b\u000f\u0010\u0010\u001a\u0004\b\u0011\u0010\u0012R$\u0010\u0015\u001a\u00020\u00022\u0006\u0010\u0006\u001a\u00020\u00028\u0006@BX\u0087\u000e\u00a2\u0006\f\n\u0004\b\u0014\u0010\b\u001a\u0004\b\u0014\u0010\u0005R$\u0010\u0016\u001a\u00020\u00022\u0006\u0010\u0006\u001a\u00020\u00028\u0006@BX\u0087\u000e\u00a2\u0006\f\n\u0004\b\f\u0010\b\u001a\u0004\b\u000f\u0010\u0005R$\u0010\u0018\u001a\u00020\u00022\u0006\u0010\u0006\u001a\u00020\u00028\u0006@BX\u0087\u000e\u00a2\u0006\f\n\u0004\b\u0017\u0010\b\u001a\u0004\b\u0017\u0010\u0005R$\u0010\u0019\u001a\u00020\u00022\u0006\u0010\u0006\u001a\u00020\u00028\u0006@BX\u0087\u000e\u00a2\u0006\f\n\u0004\b\t\u0010\b\u001a\u0004\b\u0007\u0010\u0005\u00a8\u0006\u001c"},
   d2 = {"Lcom/taldevo/webphone/auth/m;", "", "", "kotlin.jvm.PlatformType", "i", "()Ljava/lang/String;", "<set-?>", "e", "Ljava/lang/String;", "g", "issuer", "a", "b", "accountId", "", "d", "[Ljava/lang/String;", "h", "()[Ljava/lang/String;", "scope", "c", "audience", "clientId", "f", "issuedAt", "expires", "<init>", "()V", "app_productionEilatRelease"}
)
public final class AuthToken {
   @NotNull
   public static final AuthToken.Companion Companion = new AuthToken.Companion((DefaultConstructorMarker)null);
   @SerializedName("sub")
   @NotNull
   private String accountId;
   @SerializedName("sid")
   @NotNull
   private String clientId;
   @SerializedName("aud")
   @NotNull
   private String audience;
   @SerializedName("scope")
   @NotNull
   private String[] scope;
   @SerializedName("iss")
   @NotNull
   private String issuer;
   @SerializedName("iat")
   @NotNull
   private String issuedAt;
   @SerializedName("exp")
   @NotNull
   private String expires;

   public AuthToken() {
      this.accountId = "";
      this.clientId = "";
      this.audience = "";
      this.scope = new String[0];
      this.issuer = "";
      this.issuedAt = "";
      this.expires = "";
   }

   @NotNull
   public final String getAccountId() {
      return this.accountId;
   }

   @NotNull
   public final String getAudience() {
      return this.audience;
   }

   @NotNull
   public final String getClientId() {
      return this.clientId;
   }

   @NotNull
   public final String getExpires() {
      return this.expires;
   }

   @NotNull
   public final String getIssuedAt() {
      return this.issuedAt;
   }

   @NotNull
   public final String getIssuer() {
      return this.issuer;
   }

   @NotNull
   public final String[] getScope() {
      return this.scope;
   }

   public final String toJson2() {
      return (new Gson()).toJson(this);
   }

   @JvmStatic
   @Nullable
   public static final AuthToken fromJson2(@NotNull String tokenString) {
      return Companion.fromJson2(tokenString);
   }

   @Metadata(
      mv = {1, 4, 2},
      bv = {1, 0, 3},
      k = 1,
      d1 = {"\0\u0014\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0019\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0007\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\t"},
      d2 = {"com/taldevo/webphone/auth/m$a", "", "", "tokenString", "Lcom/taldevo/webphone/auth/m;", "a", "(Ljava/lang/String;)Lcom/taldevo/webphone/auth/m;", "<init>", "()V", "app_productionEilatRelease"}
   )
   public static final class Companion {
      private Companion() {
      }

      @JvmStatic
      @Nullable
      public final AuthToken fromJson2(@NotNull String tokenString) {
         Intrinsics.checkNotNullParameter(tokenString, "tokenString");

         try {
            Gson gson = new Gson();
            return (AuthToken)gson.fromJson(tokenString, AuthToken.class);
         } catch (Exception ex) {
            return null;
         }
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
