/*
 * Sends every client-to-server shop message under one payload ID with a single codec. Encoding
 * writes a C2SLojasType tag first and then, for payloads that have fields, that payload's own
 * DIRECT_CODEC body. Decoding reads the tag, then passes the rest of the buffer to the matching
 * codec. VoltarParaPartyPayload and FecharListaPayload have no body, so the tag alone identifies
 * them.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Mensagens do cliente para o servidor do sistema de lojas.
 */
sealed interface C2SLojasPayload : class_8710 {
    /**
     * Every subtype reports this same ID, so the concrete message is told apart only by the tag
     * inside CODEC.
     */
    override fun method_56479(): class_8710.class_9154<out C2SLojasPayload> = ID

    companion object {
        /**
         * The identifier gacha:lojas_c2s is shared by every shop request.
         */
        val ID = class_8710.class_9154<C2SLojasPayload>(class_2960.method_60655("gacha", "lojas_c2s"))

        /**
         * Adding a subtype needs a new C2SLojasType constant and matching branches in both
         * lambdas.
         */
        val CODEC = class_9139.method_56438<class_9129, C2SLojasPayload>(
            { v, b ->
                when (v) {
                    is RequestLojaSyncPayload -> {
                        // The tag must come before the body because the decoder reads it first to
                        // pick a codec. For example, AbrirPokemonPayload(3) is written as
                        // ABRIR_POKEMON followed by 3.
                        b.method_10817(C2SLojasType.SYNC)
                        RequestLojaSyncPayload.DIRECT_CODEC.encode(b, v)
                    }
                    is AbrirCategoriaPayload -> {
                        b.method_10817(C2SLojasType.ABRIR_CATEGORIA)
                        AbrirCategoriaPayload.DIRECT_CODEC.encode(b, v)
                    }
                    is ComprarItemPayload -> {
                        b.method_10817(C2SLojasType.COMPRAR)
                        ComprarItemPayload.DIRECT_CODEC.encode(b, v)
                    }
                    is AbrirPokemonPayload -> {
                        b.method_10817(C2SLojasType.ABRIR_POKEMON)
                        AbrirPokemonPayload.DIRECT_CODEC.encode(b, v)
                    }
                    is VoltarParaPartyPayload -> b.method_10817(C2SLojasType.VOLTAR_PARTY)
                    is AjustarStatPayload -> {
                        b.method_10817(C2SLojasType.AJUSTAR_STAT)
                        AjustarStatPayload.DIRECT_CODEC.encode(b, v)
                    }
                    is AcaoEditorPayload -> {
                        b.method_10817(C2SLojasType.ACAO_EDITOR)
                        AcaoEditorPayload.DIRECT_CODEC.encode(b, v)
                    }
                    is EscolherOpcaoPayload -> {
                        b.method_10817(C2SLojasType.ESCOLHER)
                        EscolherOpcaoPayload.DIRECT_CODEC.encode(b, v)
                    }
                    is FecharListaPayload -> b.method_10817(C2SLojasType.FECHAR_LISTA)
                }
            },
            { b ->
                val tipo = b.method_10818(C2SLojasType::class.java)
                // Each branch must read exactly what the matching encoder branch wrote; otherwise
                // the remaining bytes are misread.
                when (tipo) {
                    C2SLojasType.SYNC          -> RequestLojaSyncPayload.DIRECT_CODEC.decode(b)
                    C2SLojasType.ABRIR_CATEGORIA -> AbrirCategoriaPayload.DIRECT_CODEC.decode(b)
                    C2SLojasType.COMPRAR       -> ComprarItemPayload.DIRECT_CODEC.decode(b)
                    C2SLojasType.ABRIR_POKEMON -> AbrirPokemonPayload.DIRECT_CODEC.decode(b)
                    // No body follows this tag, so the object is returned without reading further.
                    // FECHAR_LISTA below works the same way.
                    C2SLojasType.VOLTAR_PARTY  -> VoltarParaPartyPayload
                    C2SLojasType.AJUSTAR_STAT  -> AjustarStatPayload.DIRECT_CODEC.decode(b)
                    C2SLojasType.ACAO_EDITOR   -> AcaoEditorPayload.DIRECT_CODEC.decode(b)
                    C2SLojasType.ESCOLHER      -> EscolherOpcaoPayload.DIRECT_CODEC.decode(b)
                    C2SLojasType.FECHAR_LISTA  -> FecharListaPayload
                }
            }
        )
    }
}
