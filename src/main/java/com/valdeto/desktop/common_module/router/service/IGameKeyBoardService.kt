/*
 * Declares a service type that adds no members of its own to ICommonService.
 */
package com.valdeto.desktop.common_module.router.service

interface IGameKeyBoardService : ICommonService
